/*
 * Wires the application's dependency graph as nested components: a singleton component built once
 * from five modules, and retained-activity, view-model, activity, fragment, view and service
 * components that each keep references to their parents. Singleton bindings are lazy, memoized
 * providers whose SwitchingProvider picks a binding by integer id and pulls dependencies from
 * sibling provider fields, so repositories and the coroutine scope are created on first request
 * and then reused. Use cases are constructed fresh on each request around those shared
 * repositories and an IO dispatcher from AppModule. View models are built on demand by a
 * per-view-model SwitchingProvider and exposed through a class-keyed provider map, with a matching
 * activity-level key map that feeds the view model factory. Every child builder needs its instance
 * argument set before build().
 */
package com.smart.app;

import android.app.Activity;
import android.app.Service;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.calverex.smart.hometab.activity.FamilyHomeActivity;
import com.calverex.smart.light.scene.api.repository.LightSceneDetailRepository;
import com.calverex.smart.light.scene.api.repository.LightSceneIconRepository;
import com.calverex.smart.light.scene.api.repository.LightSceneLocationRepository;
import com.calverex.smart.light.scene.api.repository.LightSceneRepository;
import com.calverex.smart.light.scene.api.repository.LightSceneRhythmRepository;
import com.calverex.smart.light.scene.api.repository.LightSceneRoomRepository;
import com.calverex.smart.light.scene.api.repository.LightSceneVasRepository;
import com.calverex.smart.light.scene.core.di.CoroutinesModule;
import com.calverex.smart.light.scene.core.di.CoroutinesModule_ProvidesCoroutineScopeFactory;
import com.calverex.smart.light.scene.core.di.CoroutinesModule_ProvidesDefaultDispatcherFactory;
import com.calverex.smart.light.scene.core.repository.DefaultLightSceneDetailRepository;
import com.calverex.smart.light.scene.core.repository.DefaultLightSceneIconRepository;
import com.calverex.smart.light.scene.core.repository.DefaultLightSceneLocationRepository;
import com.calverex.smart.light.scene.core.repository.DefaultLightSceneRepository;
import com.calverex.smart.light.scene.core.repository.DefaultLightSceneRhythmRepository;
import com.calverex.smart.light.scene.core.repository.DefaultLightSceneRoomRepository;
import com.calverex.smart.light.scene.core.repository.DefaultLightSceneVasRepository;
import com.calverex.smart.light.scene.plug.activity.LightSceneCreateActivity;
import com.calverex.smart.light.scene.plug.fragment.LightSceneStepAreaFragment;
import com.calverex.smart.light.scene.plug.fragment.LightSceneStepNormalSceneFragment;
import com.calverex.smart.light.scene.plug.fragment.LightSceneStepRhythmSceneFragment;
import com.calverex.smart.light.scene.plug.fragment.LightSceneStepSaveFragment;
import com.calverex.smart.light.scene.plug.viewmodel.LightSceneActionModel;
import com.calverex.smart.light.scene.plug.viewmodel.LightSceneActionModel_HiltModules;
import com.calverex.smart.light.scene.plug.viewmodel.LightSceneActionModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.calverex.smart.light.scene.plug.viewmodel.LightSceneActionModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.calverex.smart.light.scene.plug.viewmodel.LightSceneCreateVM;
import com.calverex.smart.light.scene.plug.viewmodel.LightSceneCreateVM_HiltModules;
import com.calverex.smart.light.scene.plug.viewmodel.LightSceneCreateVM_HiltModules_BindsModule_Binds_LazyMapKey;
import com.calverex.smart.light.scene.plug.viewmodel.LightSceneCreateVM_HiltModules_KeyModule_Provide_LazyMapKey;
import com.calverex.smart.light.scene.plug.viewmodel.LightSceneStepAreaViewModel;
import com.calverex.smart.light.scene.plug.viewmodel.LightSceneStepAreaViewModel_HiltModules;
import com.calverex.smart.light.scene.plug.viewmodel.LightSceneStepAreaViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.calverex.smart.light.scene.plug.viewmodel.LightSceneStepAreaViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.calverex.smart.light.scene.plug.viewmodel.LightSceneStepNormalSceneViewModel;
import com.calverex.smart.light.scene.plug.viewmodel.LightSceneStepNormalSceneViewModel_HiltModules;
import com.calverex.smart.light.scene.plug.viewmodel.LightSceneStepNormalSceneViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.calverex.smart.light.scene.plug.viewmodel.LightSceneStepNormalSceneViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.calverex.smart.light.scene.plug.viewmodel.LightSceneStepRhythmSceneViewModel;
import com.calverex.smart.light.scene.plug.viewmodel.LightSceneStepRhythmSceneViewModel_HiltModules;
import com.calverex.smart.light.scene.plug.viewmodel.LightSceneStepRhythmSceneViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.calverex.smart.light.scene.plug.viewmodel.LightSceneStepRhythmSceneViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.calverex.smart.light.scene.plug.viewmodel.LightSceneStepSaveViewModel;
import com.calverex.smart.light.scene.plug.viewmodel.LightSceneStepSaveViewModel_HiltModules;
import com.calverex.smart.light.scene.plug.viewmodel.LightSceneStepSaveViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.calverex.smart.light.scene.plug.viewmodel.LightSceneStepSaveViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.calverex.smart.scene.condition.member.LockMemberActivity;
import com.calverex.smart.scene.api.ISceneService;
import com.calverex.smart.scene.construct.detail.NormalSceneDetailViewModel;
import com.calverex.smart.scene.construct.detail.NormalSceneDetailViewModel_HiltModules;
import com.calverex.smart.scene.construct.detail.NormalSceneDetailViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.calverex.smart.scene.construct.detail.NormalSceneDetailViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.calverex.smart.scene.construct.detail.SceneDetailActivity;
import com.calverex.smart.scene.construct.extension.IconStyleViewModel;
import com.calverex.smart.scene.construct.extension.IconStyleViewModel_HiltModules;
import com.calverex.smart.scene.construct.extension.IconStyleViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.calverex.smart.scene.construct.extension.IconStyleViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.calverex.smart.scene.construct.extension.IconStyleV2Activity;
import com.calverex.smart.scene.core.di.AppModule;
import com.calverex.smart.scene.core.di.AppModule_ProvidesIoDispatcherFactory;
import com.calverex.smart.scene.core.domain.device.ValidateSceneUseCase;
import com.calverex.smart.scene.core.domain.edit.ClearEditSceneUseCase;
import com.calverex.smart.scene.core.domain.edit.LoadEditSceneUseCase;
import com.calverex.smart.scene.core.domain.edit.SaveSceneUseCase;
import com.calverex.smart.scene.core.domain.edit.UpdateEditActionListUseCase;
import com.calverex.smart.scene.core.domain.extension.GenerateIconStyleUseCase;
import com.calverex.smart.scene.core.domain.extension.LoadIconStyleUseCase;
import com.calverex.smart.scene.core.domain.home.LoadSceneAllFromLocalUseCase;
import com.calverex.smart.scene.core.domain.home.LoadSceneAllFromRemoteUseCase;
import com.calverex.smart.scene.core.domain.home.LoadSceneAllListUseCase;
import com.calverex.smart.scene.core.domain.home.LoadSimpleSceneUseCase;
import com.calverex.smart.scene.core.domain.home.SwitchAutomationUseCase;
import com.calverex.smart.scene.core.domain.recommend.AddAIGCDeviceRecommendUseCase;
import com.calverex.smart.scene.core.domain.recommend.BatchAddAIGCDeviceRecommendUseCase;
import com.calverex.smart.scene.model.NormalScene;
import com.calverex.smart.scene.pedestal.repo.api.ScenePedestalRepository;
import com.calverex.smart.scene.recommend.aigc.DeviceRecommendViewModel;
import com.calverex.smart.scene.recommend.aigc.DeviceRecommendViewModel_HiltModules;
import com.calverex.smart.scene.recommend.aigc.DeviceRecommendViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.calverex.smart.scene.recommend.aigc.DeviceRecommendViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.calverex.smart.scene.repository.api.DeviceRepository;
import com.calverex.smart.scene.repository.api.EditSceneRepository;
import com.calverex.smart.scene.repository.api.ExtRepository;
import com.calverex.smart.scene.repository.api.RecommendRepository;
import com.calverex.smart.scene.repository.api.SceneRepository;
import com.calverex.smart.scene.repository.di.RepositoryModule;
import com.calverex.smart.scene.repository.di.RepositoryModule_ProvideDeviceRepositoryFactory;
import com.calverex.smart.scene.repository.di.RepositoryModule_ProvideEditSceneRepositoryFactory;
import com.calverex.smart.scene.repository.di.RepositoryModule_ProvideExtRepositoryFactory;
import com.calverex.smart.scene.repository.di.RepositoryModule_ProvideRecommendRepositoryFactory;
import com.calverex.smart.scene.repository.di.RepositoryModule_ProvideScenePedestalRepositoryFactory;
import com.calverex.smart.scene.repository.di.RepositoryModule_ProvideSceneRepositoryFactory;
import com.calverex.smart.scene.repository.di.RepositoryModule_ProvideSceneServiceFactory;
import com.calverex.smart.scene.home.invalid.SceneInvalidDialogActivity;
import com.calverex.smart.scene.home.sort.SceneSortActivity;
import com.calverex.smart.scene.home.sort.SceneSortViewModel;
import com.calverex.smart.scene.home.sort.SceneSortViewModel_HiltModules;
import com.calverex.smart.scene.home.sort.SceneSortViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.calverex.smart.scene.home.sort.SceneSortViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.calverex.smart.scene.home.tab.SceneViewPagerFragment;
import com.calverex.smart.scene.home.tab.SceneHomeViewModel;
import com.calverex.smart.scene.home.tab.SceneHomeViewModel_HiltModules;
import com.calverex.smart.scene.home.tab.SceneHomeViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.calverex.smart.scene.home.tab.SceneHomeViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.calverex.smart.scene.home.tab.app.SceneAppTabFragment;
import com.calverex.smart.scene.home.tab.app.SceneAppViewModel;
import com.calverex.smart.scene.home.tab.app.SceneAppViewModel_HiltModules;
import com.calverex.smart.scene.home.tab.app.SceneAppViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.calverex.smart.scene.home.tab.app.SceneAppViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.calverex.smart.scene.home.tab.app.cache.SceneAppCacheStore;
import com.calverex.smart.scene.home.tab.app.module.SceneAppModule;
import com.calverex.smart.scene.home.tab.app.module.SceneAppModule_ProvideSceneAppDataSourceFactory;
import com.calverex.smart.scene.home.tab.app.module.SceneAppModule_ProvideSceneAppRepositoryFactory;
import com.calverex.smart.scene.home.tab.app.repository.SceneAppRepository;
import com.calverex.smart.scene.home.tab.app.source.ISceneAppDataSource;
import com.calverex.smart.scene.home.tab.app.usecase.DeleteSceneAppUseCase;
import com.calverex.smart.scene.home.tab.app.usecase.LoadAppTemplateListUseCase;
import com.calverex.smart.scene.home.tab.app.usecase.LoadSceneAppListUseCase;
import com.calverex.smart.scene.recommend.aigc.DeviceRecommendDialogFragment;

import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.ViewModelLifecycle;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;
import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideApplicationFactory;
import dagger.internal.DaggerGenerated;
import dagger.internal.DoubleCheck;
import dagger.internal.LazyClassKeyMap;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import java.util.Map;
import java.util.Set;

import kotlinx.coroutines.CoroutineScope;

@DaggerGenerated
public final class DaggerSmartApplication_HiltComponents_SingletonC {
  /**
   * Entry point for the singleton component; each call returns a fresh Builder with no module set
   * yet.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Collects the five modules for the singleton component. Only applicationContextModule has a
   * setter, so the other four are default-constructed in build() whenever they are still null.
   */
  public static final class Builder {
    public AppModule appModule;
    public ApplicationContextModule applicationContextModule;
    public CoroutinesModule coroutinesModule;
    public RepositoryModule repositoryModule;
    public SceneAppModule sceneAppModule;

    private Builder() {
    }

    /**
     * Call this before build(). A null argument fails here in checkNotNull with a
     * NullPointerException, not later at build time.
     */
    public Builder applicationContextModule(ApplicationContextModule applicationContextModule) {
      this.applicationContextModule = Preconditions.checkNotNull(applicationContextModule);
      return this;
    }

    /**
     * Fills in defaults for the four modules that take no arguments, then checks the one required
     * module. Each call returns a new SingletonCImpl, so calling build() twice yields two
     * independent graphs with separate singletons.
     */
    public SmartApplication_HiltComponents.SingletonC build() {
      if (appModule == null) {
        this.appModule = new AppModule();
      }
      // applicationContextModule is the only module with no default here; if it was never set,
      // checkBuilderRequirement throws and no component is created.
      Preconditions.checkBuilderRequirement(applicationContextModule, ApplicationContextModule.class);
      if (coroutinesModule == null) {
        this.coroutinesModule = new CoroutinesModule();
      }
      if (repositoryModule == null) {
        this.repositoryModule = new RepositoryModule();
      }
      if (sceneAppModule == null) {
        this.sceneAppModule = new SceneAppModule();
      }
      return new SingletonCImpl(appModule, applicationContextModule, coroutinesModule, repositoryModule, sceneAppModule);
    }
  }

  /**
   * Application-wide component. Its Provider fields, assigned in initialize and initialize2, hold
   * the memoized singleton bindings, while its newXxx methods build unscoped use cases on every
   * call. Child components keep a reference to this instance and read its provider fields
   * directly.
   */
  public static final class SingletonCImpl extends SmartApplication_HiltComponents.SingletonC {
    /**
     * DoubleCheck-wrapped: the first get() builds through SwitchingProvider id 6 and later calls
     * return that same service. The device repository (id 11) and the recommend repository (id 14)
     * both receive it.
     */
    public Provider<ISceneService> provideSceneServiceProvider;
    public Provider<ScenePedestalRepository<NormalScene>> provideScenePedestalRepositoryProvider;
    public Provider<SceneRepository> provideSceneRepositoryProvider;
    public Provider<EditSceneRepository> provideEditSceneRepositoryProvider;
    public Provider<DeviceRepository> provideDeviceRepositoryProvider;
    public Provider<ExtRepository> provideExtRepositoryProvider;
    public Provider<RecommendRepository> provideRecommendRepositoryProvider;
    /**
     * Unscoped SwitchingProvider (id 22) for the concrete class, so calling get() on it directly
     * builds a new instance each time. Only bindLightSceneLocationRepositoryProvider, which wraps
     * it, memoizes. The other default and bind light-scene field pairs below follow the same
     * pattern.
     */
    public Provider<DefaultLightSceneLocationRepository> defaultLightSceneLocationRepositoryProvider;
    public Provider<LightSceneLocationRepository> bindLightSceneLocationRepositoryProvider;
    /**
     * Memoized scope from CoroutinesModule (id 24). It is built the first time anything asks for
     * it, for example the light-scene icon repository.
     */
    public Provider<CoroutineScope> providesCoroutineScopeProvider;
    public Provider<DefaultLightSceneIconRepository> defaultLightSceneIconRepositoryProvider;
    public Provider<LightSceneIconRepository> bindLightSceneIconRepositoryProvider;
    public Provider<DefaultLightSceneVasRepository> defaultLightSceneVasRepositoryProvider;
    public Provider<LightSceneVasRepository> bindLightSceneVasRepositoryProvider;
    public Provider<DefaultLightSceneRoomRepository> defaultLightSceneRoomRepositoryProvider;
    public Provider<LightSceneRoomRepository> bindLightSceneRoomRepositoryProvider;
    public Provider<DefaultLightSceneDetailRepository> defaultLightSceneDetailRepositoryProvider;
    public Provider<LightSceneDetailRepository> bindLightSceneDetailRepositoryProvider;
    public Provider<DefaultLightSceneRepository> defaultLightSceneRepositoryProvider;
    public Provider<LightSceneRepository> bindLightSceneRepositoryProvider;
    public Provider<DefaultLightSceneRhythmRepository> defaultLightSceneRhythmRepositoryProvider;
    public Provider<LightSceneRhythmRepository> bindLightSceneRhythmRepositoryProvider;
    /**
     * The data source (id 31) and the repository (id 30) are separate singletons; the repository
     * receives the data source through this field.
     */
    public Provider<ISceneAppDataSource> sceneAppDataSourceProvider;
    public Provider<SceneAppRepository> sceneAppRepositoryProvider;
    public Provider<SceneAppCacheStore> sceneAppCacheStoreProvider;
    /**
     * Self reference passed to every SwitchingProvider and child builder, so all of them resolve
     * bindings against this one component.
     */
    public final SingletonCImpl singletonCImpl = this;
    public final AppModule appModule;
    public final RepositoryModule repositoryModule;
    public final ApplicationContextModule applicationContextModule;
    public final CoroutinesModule coroutinesModule;
    public final SceneAppModule sceneAppModule;

    /**
     * The modules are stored first because SwitchingProvider cases read them back through the
     * static getters. The two initialize calls then assign every provider field. Nothing is built
     * here: each binding waits until its provider's first get().
     */
    public SingletonCImpl(AppModule appModuleParam,
        ApplicationContextModule applicationContextModuleParam,
        CoroutinesModule coroutinesModuleParam, RepositoryModule repositoryModuleParam,
        SceneAppModule sceneAppModuleParam) {
      this.appModule = appModuleParam;
      this.repositoryModule = repositoryModuleParam;
      this.applicationContextModule = applicationContextModuleParam;
      this.coroutinesModule = coroutinesModuleParam;
      this.sceneAppModule = sceneAppModuleParam;
      initialize(appModuleParam, applicationContextModuleParam, coroutinesModuleParam, repositoryModuleParam, sceneAppModuleParam);
      initialize2(appModuleParam, applicationContextModuleParam, coroutinesModuleParam, repositoryModuleParam, sceneAppModuleParam);
    }

    /**
     * These static accessors let the nested provider classes reach the stored modules. Every
     * repository factory call gets the same RepositoryModule object that was passed to the
     * constructor.
     */
    public static RepositoryModule getRepositoryModule(SingletonCImpl impl) {
      return impl.repositoryModule;
    }

    public static CoroutinesModule getCoroutinesModule(SingletonCImpl impl) {
      return impl.coroutinesModule;
    }

    public static SceneAppModule getSceneAppModule(SingletonCImpl impl) {
      return impl.sceneAppModule;
    }

    public static AppModule getAppModule(SingletonCImpl impl) {
      return impl.appModule;
    }

    public static ApplicationContextModule getApplicationContextModule(SingletonCImpl impl) {
      return impl.applicationContextModule;
    }

    /**
     * Builds a new use case on each call. Its EditSceneRepository is the memoized singleton from
     * id 10, and the IO dispatcher is fetched from AppModule each time. The view model provider
     * for LightSceneActionModel calls it.
     */
    public ClearEditSceneUseCase newClearEditSceneUseCase() {
      return new ClearEditSceneUseCase(provideEditSceneRepositoryProvider.get(), AppModule_ProvidesIoDispatcherFactory.providesIoDispatcher(appModule));
    }

    @Override
    public Set<Boolean> getDisableFragmentGetContextFix() {
      return ImmutableSet.of();
    }

    @Override
    public ActivityRetainedComponentBuilder retainedComponentBuilder() {
      return new ActivityRetainedCBuilder(singletonCImpl);
    }

    @Override
    public ScenePedestalRepository<NormalScene> getRepository() {
      return provideScenePedestalRepositoryProvider.get();
    }

    @Override
    public LoadSceneAllListUseCase getSceneListUseCase() {
      return newLoadSceneAllListUseCase();
    }

    @Override
    public LoadSceneAllFromLocalUseCase getLocalSceneUseCase() {
      return newLoadSceneAllFromLocalUseCase();
    }

    @Override
    public LoadSceneAllFromRemoteUseCase getRemoteSceneUseCase() {
      return newLoadSceneAllFromRemoteUseCase();
    }

    /**
     * Each call pairs the singleton SceneRepository with an IO dispatcher from the stored
     * AppModule.
     */
    public LoadSceneAllFromRemoteUseCase newLoadSceneAllFromRemoteUseCase() {
      return new LoadSceneAllFromRemoteUseCase(provideSceneRepositoryProvider.get(), AppModule_ProvidesIoDispatcherFactory.providesIoDispatcher(appModule));
    }

    /**
     * Needs both SceneRepository and ExtRepository, so a first call here can create both
     * singletons, ids 5 and 13.
     */
    public LoadSceneAllListUseCase newLoadSceneAllListUseCase() {
      return new LoadSceneAllListUseCase(provideSceneRepositoryProvider.get(), provideExtRepositoryProvider.get(), AppModule_ProvidesIoDispatcherFactory.providesIoDispatcher(appModule));
    }

    public LoadSceneAllFromLocalUseCase newLoadSceneAllFromLocalUseCase() {
      return new LoadSceneAllFromLocalUseCase(provideSceneRepositoryProvider.get(), AppModule_ProvidesIoDispatcherFactory.providesIoDispatcher(appModule));
    }

    /**
     * NormalSceneDetailViewModel uses this. The first get() on the device repository also creates
     * the scene service singleton (id 6), because case 11 reads it.
     */
    public ValidateSceneUseCase newValidateSceneUseCase() {
      return new ValidateSceneUseCase(provideDeviceRepositoryProvider.get(), provideExtRepositoryProvider.get(), AppModule_ProvidesIoDispatcherFactory.providesIoDispatcher(appModule));
    }

    /**
     * Assigns providers only; no object is built. The order of assignments does not change
     * results, because each SwitchingProvider reads sibling fields lazily inside get(). All fields
     * must still be assigned before any get(), and the constructor calls both initialize methods
     * before returning. The unchecked suppression covers the raw Provider casts.
     */
    @SuppressWarnings("unchecked")
    public final void initialize(AppModule appModuleParam,
        ApplicationContextModule applicationContextModuleParam,
        CoroutinesModule coroutinesModuleParam, RepositoryModule repositoryModuleParam,
        SceneAppModule sceneAppModuleParam) {
      // The device and recommend repository providers read this field only when they build, so it
      // does not matter whether it is assigned before or after them.
      this.provideSceneServiceProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonCImpl, 6));
      this.provideScenePedestalRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonCImpl, 8));
      // Use cases from both this component and ViewModelCImpl reach this field, so every such use
      // case shares one SceneRepository.
      this.provideSceneRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonCImpl, 5));
      this.provideEditSceneRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonCImpl, 10));
      this.provideDeviceRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonCImpl, 11));
      this.provideExtRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonCImpl, 13));
      this.provideRecommendRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonCImpl, 14));
      // The assignment inside the cast stores the unscoped concrete provider in
      // defaultLightSceneLocationRepositoryProvider and wraps that same object in DoubleCheck for
      // the interface field. The raw Provider cast lets a provider of the concrete class stand in
      // for a provider of its interface.
      this.bindLightSceneLocationRepositoryProvider = DoubleCheck.provider((Provider) (defaultLightSceneLocationRepositoryProvider = new SwitchingProvider<>(singletonCImpl, 22)));
    }

    /**
     * Continues the assignments with the same pattern. sceneAppRepositoryProvider (id 30) is
     * assigned after sceneAppDataSourceProvider (id 31) but would work in either order, since case
     * 30 reads that field only when a repository is first requested.
     */
    @SuppressWarnings("unchecked")
    public final void initialize2(AppModule appModuleParam,
        ApplicationContextModule applicationContextModuleParam,
        CoroutinesModule coroutinesModuleParam, RepositoryModule repositoryModuleParam,
        SceneAppModule sceneAppModuleParam) {
      // The icon repository case (23) reads this field only at get() time, so the relative order
      // of these two assignments carries no weight.
      this.providesCoroutineScopeProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonCImpl, 24));
      this.bindLightSceneIconRepositoryProvider = DoubleCheck.provider((Provider) (defaultLightSceneIconRepositoryProvider = new SwitchingProvider<>(singletonCImpl, 23)));
      this.bindLightSceneVasRepositoryProvider = DoubleCheck.provider((Provider) (defaultLightSceneVasRepositoryProvider = new SwitchingProvider<>(singletonCImpl, 25)));
      this.bindLightSceneRoomRepositoryProvider = DoubleCheck.provider((Provider) (defaultLightSceneRoomRepositoryProvider = new SwitchingProvider<>(singletonCImpl, 26)));
      this.bindLightSceneDetailRepositoryProvider = DoubleCheck.provider((Provider) (defaultLightSceneDetailRepositoryProvider = new SwitchingProvider<>(singletonCImpl, 27)));
      this.bindLightSceneRepositoryProvider = DoubleCheck.provider((Provider) (defaultLightSceneRepositoryProvider = new SwitchingProvider<>(singletonCImpl, 28)));
      this.bindLightSceneRhythmRepositoryProvider = DoubleCheck.provider((Provider) (defaultLightSceneRhythmRepositoryProvider = new SwitchingProvider<>(singletonCImpl, 29)));
      // Memoized data source. Case 30 builds the repository from it, so the repository always
      // holds this one instance.
      this.sceneAppDataSourceProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonCImpl, 31));
      this.sceneAppRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonCImpl, 30));
      // Memoized cache store (id 32). Every SceneAppViewModel built later receives this same
      // object.
      this.sceneAppCacheStoreProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonCImpl, 32));
    }

    @Override
    public ServiceComponentBuilder serviceComponentBuilder() {
      return new ServiceCBuilder(singletonCImpl);
    }

    @Override
    public void injectSmartApplication(SmartApplication smartApplication) {
    }

    /**
     * One class serves every singleton binding. Each instance carries the id it was created with
     * and dispatches on it in get(). It keeps no state besides the id and the component reference,
     * so memoization comes only from the DoubleCheck wrappers assigned in the initialize methods.
     */
    public static final class SwitchingProvider<T> implements Provider<T> {
      public final SingletonCImpl singletonCImpl;
      public final int id;

      public SwitchingProvider(SingletonCImpl singletonCImpl, int id) {
        this.singletonCImpl = singletonCImpl;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        // The id selects which binding to build. Dependencies come from the DoubleCheck fields on
        // singletonCImpl, so for example the light-scene icon repository (23) and every later
        // request share the one CoroutinesModule scope (24). A new binding needs a unique id, a matching case and a field assignment in initialize or
        // initialize2.
        switch (id) {
          case 5: // com.calverex.smart.scene.repository.api.SceneRepository
            // RepositoryModule builds the scene repository with no other dependency from this
            // graph.
            return (T) RepositoryModule_ProvideSceneRepositoryFactory.provideSceneRepository(SingletonCImpl.getRepositoryModule(singletonCImpl));

          case 6: // com.calverex.smart.scene.api.ISceneService
            return (T) RepositoryModule_ProvideSceneServiceFactory.provideSceneService(SingletonCImpl.getRepositoryModule(singletonCImpl));

          case 8: // com.calverex.smart.scene.pedestal.repo.api.ScenePedestalRepository<com.calverex.smart.scene.model.NormalScene>
            return (T) RepositoryModule_ProvideScenePedestalRepositoryFactory.provideScenePedestalRepository(SingletonCImpl.getRepositoryModule(singletonCImpl));

          case 10: // com.calverex.smart.scene.repository.api.EditSceneRepository
            return (T) RepositoryModule_ProvideEditSceneRepositoryFactory.provideEditSceneRepository(SingletonCImpl.getRepositoryModule(singletonCImpl));

          case 11: // com.calverex.smart.scene.repository.api.DeviceRepository
            // Resolves ISceneService through the memoized field, so the device repository and the
            // recommend repository (case 14) get the same service instance.
            return (T) RepositoryModule_ProvideDeviceRepositoryFactory.provideDeviceRepository(SingletonCImpl.getRepositoryModule(singletonCImpl), singletonCImpl.provideSceneServiceProvider.get());

          case 13: // com.calverex.smart.scene.repository.api.ExtRepository
            // Built from the module alone. Icon-style, scene-list and validation use cases all
            // receive this memoized instance.
            return (T) RepositoryModule_ProvideExtRepositoryFactory.provideExtRepository(SingletonCImpl.getRepositoryModule(singletonCImpl));

          case 14: // com.calverex.smart.scene.repository.api.RecommendRepository
            return (T) RepositoryModule_ProvideRecommendRepositoryFactory.provideRecommendRepository(SingletonCImpl.getRepositoryModule(singletonCImpl), singletonCImpl.provideSceneServiceProvider.get());

          case 22: // com.calverex.smart.light.scene.core.repository.DefaultLightSceneLocationRepository
            // Plain constructor call. It runs once through the bind field and again for every
            // direct get() on the unscoped default field.
            return (T) new DefaultLightSceneLocationRepository();

          case 23: // com.calverex.smart.light.scene.core.repository.DefaultLightSceneIconRepository
            // Receives the CoroutinesModule scope (id 24).
            return (T) new DefaultLightSceneIconRepository(singletonCImpl.providesCoroutineScopeProvider.get());

          case 24: // kotlinx.coroutines.CoroutineScope
            // Builds the scope around a default dispatcher from the same CoroutinesModule. The
            // dispatcher is looked up each time this case runs, but the DoubleCheck field lets the
            // case run only once.
            return (T) CoroutinesModule_ProvidesCoroutineScopeFactory.providesCoroutineScope(SingletonCImpl.getCoroutinesModule(singletonCImpl), CoroutinesModule_ProvidesDefaultDispatcherFactory.providesDefaultDispatcher(SingletonCImpl.getCoroutinesModule(singletonCImpl)));

          case 25: // com.calverex.smart.light.scene.core.repository.DefaultLightSceneVasRepository
            return (T) new DefaultLightSceneVasRepository();

          case 26: // com.calverex.smart.light.scene.core.repository.DefaultLightSceneRoomRepository
            // Receives the default dispatcher directly, not the shared scope from case 24. The
            // dispatcher is looked up again each time this case runs.
            return (T) new DefaultLightSceneRoomRepository(CoroutinesModule_ProvidesDefaultDispatcherFactory.providesDefaultDispatcher(SingletonCImpl.getCoroutinesModule(singletonCImpl)));

          case 27: // com.calverex.smart.light.scene.core.repository.DefaultLightSceneDetailRepository
            return (T) new DefaultLightSceneDetailRepository();

          case 28: // com.calverex.smart.light.scene.core.repository.DefaultLightSceneRepository
            return (T) new DefaultLightSceneRepository();

          case 29: // com.calverex.smart.light.scene.core.repository.DefaultLightSceneRhythmRepository
            return (T) new DefaultLightSceneRhythmRepository();

          case 30: // com.calverex.smart.scene.home.tab.app.repository.SceneAppRepository
            // Gets the data source (case 31) through its memoized field, so the repository and any
            // other consumer of the data source share one instance.
            return (T) SceneAppModule_ProvideSceneAppRepositoryFactory.provideSceneAppRepository(SingletonCImpl.getSceneAppModule(singletonCImpl), singletonCImpl.sceneAppDataSourceProvider.get());

          case 31: // com.calverex.smart.scene.home.tab.app.source.ISceneAppDataSource
            return (T) SceneAppModule_ProvideSceneAppDataSourceFactory.provideSceneAppDataSource(SingletonCImpl.getSceneAppModule(singletonCImpl));

          case 32: // com.calverex.smart.scene.home.tab.app.cache.SceneAppCacheStore
            // Plain construction, memoized by sceneAppCacheStoreProvider.
            return (T) new SceneAppCacheStore();

          default:
            // An id with no matching case fails here at its first get(), not when the component is
            // built.
            throw new AssertionError(id);
        }
      }
    }
  }

  /**
   * Holds only the parent reference. The Service passed in is checked non-null by its builder and
   * is not kept, and this component offers no bindings of its own.
   */
  public static final class ServiceCImpl extends SmartApplication_HiltComponents.ServiceC {
    public final ServiceCImpl serviceCImpl = this;
    public final SingletonCImpl singletonCImpl;

    public ServiceCImpl(SingletonCImpl singletonCImpl, Service serviceParam) {
      this.singletonCImpl = singletonCImpl;
    }
  }

  /**
   * Lives for one retained activity scope. It holds a scoped ActivityRetainedLifecycle, and
   * reaches application bindings through singletonCImpl.
   */
  public static final class ActivityRetainedCImpl extends SmartApplication_HiltComponents.ActivityRetainedC {
    /**
     * DoubleCheck-wrapped, so there is one ActivityRetainedLifecycle per ActivityRetainedCImpl,
     * and each new retained component gets its own lifecycle object.
     */
    public Provider<ActivityRetainedLifecycle> provideActivityRetainedLifecycleProvider;
    public final ActivityRetainedCImpl activityRetainedCImpl = this;
    public final SingletonCImpl singletonCImpl;

    public ActivityRetainedCImpl(SingletonCImpl singletonCImpl,
        SavedStateHandleHolder savedStateHandleHolderParam) {
      // The parent reference is stored before initialize so the provider created there can be
      // handed the singleton component.
      this.singletonCImpl = singletonCImpl;
      initialize(savedStateHandleHolderParam);
    }

    @Override
    public ActivityComponentBuilder activityComponentBuilder() {
      return new ActivityCBuilder(singletonCImpl, activityRetainedCImpl);
    }

    @Override
    public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
      return provideActivityRetainedLifecycleProvider.get();
    }

    public final void initialize(SavedStateHandleHolder savedStateHandleHolderParam) {
      // Id 0 is the only binding in this component.
      this.provideActivityRetainedLifecycleProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, 0));
    }

    /**
     * Serves the single binding of the retained component; it keeps the same parent references as
     * the component itself.
     */
    public static final class SwitchingProvider<T> implements Provider<T> {
      public final SingletonCImpl singletonCImpl;
      public final ActivityRetainedCImpl activityRetainedCImpl;
      public final int id;

      public SwitchingProvider(SingletonCImpl singletonCImpl, ActivityRetainedCImpl activityRetainedCImpl,
          int id) {
        this.singletonCImpl = singletonCImpl;
        this.activityRetainedCImpl = activityRetainedCImpl;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        // A guard replaces a switch because there is exactly one binding here; any other id throws
        // AssertionError at get() time.
        if (id != 0) {
          throw new AssertionError(id);
        }
        // dagger.hilt.android.ActivityRetainedLifecycle
        return (T) ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory.provideActivityRetainedLifecycle();
      }
    }
  }

  /**
   * A new instance is built by ViewModelCBuilder for each set of handle and lifecycle. Its
   * provider fields are unscoped, and it holds the SavedStateHandle and the parent references that
   * view model constructors draw from.
   */
  public static final class ViewModelCImpl extends SmartApplication_HiltComponents.ViewModelC {
    /**
     * The twelve view model providers are assigned across initialize and initialize2 and are put
     * into viewModelProviderMap under their class keys.
     */
    public Provider<DeviceRecommendViewModel> deviceRecommendViewModelProvider;
    public Provider<IconStyleViewModel> iconStyleViewModelProvider;
    public Provider<LightSceneActionModel> lightSceneActionModelProvider;
    public Provider<NormalSceneDetailViewModel> normalSceneDetailViewModelProvider;
    public Provider<LightSceneStepAreaViewModel> lightSceneStepAreaViewModelProvider;
    public Provider<LightSceneStepNormalSceneViewModel> lightSceneStepNormalSceneViewModelProvider;
    public Provider<LightSceneStepRhythmSceneViewModel> lightSceneStepRhythmSceneViewModelProvider;
    public Provider<LightSceneStepSaveViewModel> lightSceneStepSaveViewModelProvider;
    public Provider<SceneAppViewModel> sceneAppViewModelProvider;
    public Provider<SceneHomeViewModel> sceneHomeViewModelProvider;
    public Provider<SceneSortViewModel> sceneSortViewModelProvider;
    public Provider<LightSceneCreateVM> lightSceneCreateVMProvider;
    public final ViewModelCImpl viewModelCImpl = this;
    public final SingletonCImpl singletonCImpl;
    public final ActivityRetainedCImpl activityRetainedCImpl;
    /**
     * Every view model built from this ViewModelCImpl receives this same handle. These are ids 21
     * and 23 through 26.
     */
    public final SavedStateHandle savedStateHandle;

    /**
     * The handle is stored before the initialize calls, although the providers read it only later,
     * inside get(). The constructor runs both initialize methods before returning, so every
     * reachable instance has all twelve provider fields set.
     */
    public ViewModelCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, SavedStateHandle savedStateHandleParam,
        ViewModelLifecycle viewModelLifecycleParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.savedStateHandle = savedStateHandleParam;
      initialize(savedStateHandleParam, viewModelLifecycleParam);
      initialize2(savedStateHandleParam, viewModelLifecycleParam);
    }

    /**
     * Static accessor for the nested SwitchingProvider; it returns the handle given to the
     * constructor.
     */
    public static SavedStateHandle getSavedStateHandle(ViewModelCImpl impl) {
      return impl.savedStateHandle;
    }

    @Override
    public Map<Class<?>, javax.inject.Provider<ViewModel>> getHiltViewModelMap() {
      return LazyClassKeyMap.of(viewModelProviderMap());
    }

    @Override
    public Map<Class<?>, Object> getHiltViewModelAssistedMap() {
      return ImmutableMap.of();
    }

    /**
     * This method and the use case factories after it build a new use case around a singleton
     * repository and an IO dispatcher from the singleton component's AppModule. Example: two
     * DeviceRecommendViewModel instances get different AddAIGCDeviceRecommendUseCase objects but
     * the same RecommendRepository (id 14).
     */
    public AddAIGCDeviceRecommendUseCase newAddAIGCDeviceRecommendUseCase() {
      return new AddAIGCDeviceRecommendUseCase(singletonCImpl.provideRecommendRepositoryProvider.get(), AppModule_ProvidesIoDispatcherFactory.providesIoDispatcher(SingletonCImpl.getAppModule(singletonCImpl)));
    }

    /**
     * Shares the RecommendRepository with the single-add use case above; case 9 passes both use
     * cases to one view model.
     */
    public BatchAddAIGCDeviceRecommendUseCase newBatchAddAIGCDeviceRecommendUseCase() {
      return new BatchAddAIGCDeviceRecommendUseCase(singletonCImpl.provideRecommendRepositoryProvider.get(), AppModule_ProvidesIoDispatcherFactory.providesIoDispatcher(SingletonCImpl.getAppModule(singletonCImpl)));
    }

    /**
     * Over the ExtRepository singleton (id 13); its first use here would create that repository if
     * nothing else had yet.
     */
    public LoadIconStyleUseCase newLoadIconStyleUseCase() {
      return new LoadIconStyleUseCase(singletonCImpl.provideExtRepositoryProvider.get(), AppModule_ProvidesIoDispatcherFactory.providesIoDispatcher(SingletonCImpl.getAppModule(singletonCImpl)));
    }

    /**
     * Shares ExtRepository (id 13) with LoadIconStyleUseCase; case 17 passes both to
     * IconStyleViewModel.
     */
    public GenerateIconStyleUseCase newGenerateIconStyleUseCase() {
      return new GenerateIconStyleUseCase(singletonCImpl.provideExtRepositoryProvider.get(), AppModule_ProvidesIoDispatcherFactory.providesIoDispatcher(SingletonCImpl.getAppModule(singletonCImpl)));
    }

    /**
     * Uses the EditSceneRepository singleton (id 10), the same instance that ClearEditSceneUseCase
     * gets from the singleton component, so LightSceneActionModel's three use cases all work on
     * one repository.
     */
    public LoadEditSceneUseCase newLoadEditSceneUseCase() {
      return new LoadEditSceneUseCase(singletonCImpl.provideEditSceneRepositoryProvider.get(), AppModule_ProvidesIoDispatcherFactory.providesIoDispatcher(SingletonCImpl.getAppModule(singletonCImpl)));
    }

    /**
     * Same repository as the load use case above; the two use case objects differ.
     */
    public UpdateEditActionListUseCase newUpdateEditActionListUseCase() {
      return new UpdateEditActionListUseCase(singletonCImpl.provideEditSceneRepositoryProvider.get(), AppModule_ProvidesIoDispatcherFactory.providesIoDispatcher(SingletonCImpl.getAppModule(singletonCImpl)));
    }

    /**
     * Example: NormalSceneDetailViewModel (case 33) receives SceneRepository directly and through
     * this, SaveSceneUseCase and SwitchAutomationUseCase; all four references point at the same
     * object.
     */
    public LoadSimpleSceneUseCase newLoadSimpleSceneUseCase() {
      return new LoadSimpleSceneUseCase(singletonCImpl.provideSceneRepositoryProvider.get(), AppModule_ProvidesIoDispatcherFactory.providesIoDispatcher(SingletonCImpl.getAppModule(singletonCImpl)));
    }

    public SaveSceneUseCase newSaveSceneUseCase() {
      return new SaveSceneUseCase(singletonCImpl.provideSceneRepositoryProvider.get(), AppModule_ProvidesIoDispatcherFactory.providesIoDispatcher(SingletonCImpl.getAppModule(singletonCImpl)));
    }

    public SwitchAutomationUseCase newSwitchAutomationUseCase() {
      return new SwitchAutomationUseCase(singletonCImpl.provideSceneRepositoryProvider.get(), AppModule_ProvidesIoDispatcherFactory.providesIoDispatcher(SingletonCImpl.getAppModule(singletonCImpl)));
    }

    /**
     * Wraps the SceneAppRepository singleton (id 30); its first use also creates the data source
     * (id 31).
     */
    public DeleteSceneAppUseCase newDeleteSceneAppUseCase() {
      return new DeleteSceneAppUseCase(singletonCImpl.sceneAppRepositoryProvider.get(), AppModule_ProvidesIoDispatcherFactory.providesIoDispatcher(SingletonCImpl.getAppModule(singletonCImpl)));
    }

    /**
     * Has 12 entries, one per view model id, and the expected size is only a capacity
     * hint. Guava's build() throws IllegalArgumentException if the same key is put twice. The set
     * of view models must match viewModelKeyMap in ActivityCImpl.
     */
    public ImmutableMap viewModelProviderMap() {
      // A raw builder lets providers of different view model types be put without casts; the order
      // of the puts fixes the map's iteration order.
      ImmutableMap.Builder builder = ImmutableMap.builderWithExpectedSize(12);
      builder.put(DeviceRecommendViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, deviceRecommendViewModelProvider);
      builder.put(IconStyleViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, iconStyleViewModelProvider);
      builder.put(LightSceneActionModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, lightSceneActionModelProvider);
      builder.put(LightSceneCreateVM_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, lightSceneCreateVMProvider);
      builder.put(LightSceneStepAreaViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, lightSceneStepAreaViewModelProvider);
      builder.put(LightSceneStepNormalSceneViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, lightSceneStepNormalSceneViewModelProvider);
      builder.put(LightSceneStepRhythmSceneViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, lightSceneStepRhythmSceneViewModelProvider);
      builder.put(LightSceneStepSaveViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, lightSceneStepSaveViewModelProvider);
      builder.put(NormalSceneDetailViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, normalSceneDetailViewModelProvider);
      builder.put(SceneAppViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, sceneAppViewModelProvider);
      builder.put(SceneHomeViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, sceneHomeViewModelProvider);
      builder.put(SceneSortViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, sceneSortViewModelProvider);
      // Returns a new immutable map each time. Guava rejects null values, so a provider field
      // still null here would fail on put; the constructor's two initialize calls keep that from
      // happening.
      return builder.build();
    }

    /**
     * Ids 9 to 24. These providers are not DoubleCheck-wrapped, so every get() builds a new view
     * model with new use cases.
     */
    public final void initialize(SavedStateHandle savedStateHandleParam,
        ViewModelLifecycle viewModelLifecycleParam) {
      this.deviceRecommendViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 9);
      this.iconStyleViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 17);
      this.lightSceneActionModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 19);
      // The providers of this view model and the step view models (ids 23 to 26) read the shared
      // savedStateHandle of this component when they build.
      this.lightSceneCreateVMProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 21);
      this.lightSceneStepAreaViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 23);
      this.lightSceneStepNormalSceneViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 24);
    }

    /**
     * Shares the SceneAppRepository singleton with the template and delete use cases; case 37
     * passes all three to one view model.
     */
    public LoadSceneAppListUseCase newLoadSceneAppListUseCase() {
      return new LoadSceneAppListUseCase(singletonCImpl.sceneAppRepositoryProvider.get(), AppModule_ProvidesIoDispatcherFactory.providesIoDispatcher(SingletonCImpl.getAppModule(singletonCImpl)));
    }

    /**
     * Ids 25 to 44. Together with initialize these cover every case in the switch, and both must
     * run before the map is used.
     */
    public final void initialize2(SavedStateHandle savedStateHandleParam,
        ViewModelLifecycle viewModelLifecycleParam) {
      this.lightSceneStepRhythmSceneViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 25);
      this.lightSceneStepSaveViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 26);
      this.normalSceneDetailViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 33);
      this.sceneAppViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 37);
      this.sceneHomeViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 42);
      this.sceneSortViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 44);
    }

    /**
     * Third use case over the SceneAppRepository singleton; each call still returns a new object.
     */
    public LoadAppTemplateListUseCase newLoadAppTemplateListUseCase() {
      return new LoadAppTemplateListUseCase(singletonCImpl.sceneAppRepositoryProvider.get(), AppModule_ProvidesIoDispatcherFactory.providesIoDispatcher(SingletonCImpl.getAppModule(singletonCImpl)));
    }

    /**
     * Dispatches by id like the singleton SwitchingProvider, but also holds the retained and
     * view-model components, so cases can reach both per-view-model state and singletons. Every
     * get() runs its case again, so each call yields a new view model.
     */
    public static final class SwitchingProvider<T> implements Provider<T> {
      public final SingletonCImpl singletonCImpl;
      public final ActivityRetainedCImpl activityRetainedCImpl;
      public final ViewModelCImpl viewModelCImpl;
      public final int id;

      public SwitchingProvider(SingletonCImpl singletonCImpl,
          ActivityRetainedCImpl activityRetainedCImpl, ViewModelCImpl viewModelCImpl, int id) {
        this.singletonCImpl = singletonCImpl;
        this.activityRetainedCImpl = activityRetainedCImpl;
        this.viewModelCImpl = viewModelCImpl;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        // The ids match the initialize methods and the position of each view model in
        // viewModelProviderMap, which runs alphabetically.
        switch (id) {
          case 9: // com.calverex.smart.scene.recommend.aigc.DeviceRecommendViewModel
            // Two new use cases per view model, both over the shared RecommendRepository.
            return (T) new DeviceRecommendViewModel(viewModelCImpl.newAddAIGCDeviceRecommendUseCase(), viewModelCImpl.newBatchAddAIGCDeviceRecommendUseCase());

          case 17: // com.calverex.smart.scene.construct.extension.IconStyleViewModel
            return (T) new IconStyleViewModel(viewModelCImpl.newLoadIconStyleUseCase(), viewModelCImpl.newGenerateIconStyleUseCase());

          case 19: // com.calverex.smart.light.scene.plug.viewmodel.LightSceneActionModel
            // Takes factories from two components: load and update come from this component, clear
            // from the singleton component, and all three receive the same EditSceneRepository.
            return (T) new LightSceneActionModel(viewModelCImpl.newLoadEditSceneUseCase(), singletonCImpl.newClearEditSceneUseCase(), viewModelCImpl.newUpdateEditActionListUseCase());

          case 21: // com.calverex.smart.light.scene.plug.viewmodel.LightSceneCreateVM
            // Icon and VAS repositories come from the memoized bind fields, so this view model and
            // the step view models (24, 25, 26) see the same repository instances.
            return (T) new LightSceneCreateVM(ViewModelCImpl.getSavedStateHandle(viewModelCImpl), singletonCImpl.bindLightSceneIconRepositoryProvider.get(), singletonCImpl.bindLightSceneVasRepositoryProvider.get());

          case 23: // com.calverex.smart.light.scene.plug.viewmodel.LightSceneStepAreaViewModel
            // Gets only the room repository besides the handle; that repository's first creation
            // looks up the default dispatcher in CoroutinesModule (case 26 in the singleton
            // provider).
            return (T) new LightSceneStepAreaViewModel(ViewModelCImpl.getSavedStateHandle(viewModelCImpl), singletonCImpl.bindLightSceneRoomRepositoryProvider.get());

          case 24: // com.calverex.smart.light.scene.plug.viewmodel.LightSceneStepNormalSceneViewModel
            // The Application comes from the ApplicationContextModule stored in the singleton
            // component. Five light-scene repositories are passed, each a memoized singleton,
            // along with the shared handle.
            return (T) new LightSceneStepNormalSceneViewModel(ApplicationContextModule_ProvideApplicationFactory.provideApplication(SingletonCImpl.getApplicationContextModule(singletonCImpl)), ViewModelCImpl.getSavedStateHandle(viewModelCImpl), singletonCImpl.bindLightSceneIconRepositoryProvider.get(), singletonCImpl.bindLightSceneVasRepositoryProvider.get(), singletonCImpl.bindLightSceneDetailRepositoryProvider.get(), singletonCImpl.bindLightSceneRoomRepositoryProvider.get(), singletonCImpl.bindLightSceneRepositoryProvider.get());

          case 25: // com.calverex.smart.light.scene.plug.viewmodel.LightSceneStepRhythmSceneViewModel
            // Unlike case 24, this view model takes the rhythm and location repositories and no
            // VAS or base scene repository. The first use of the location binding triggers case 22
            // in the singleton provider.
            return (T) new LightSceneStepRhythmSceneViewModel(ApplicationContextModule_ProvideApplicationFactory.provideApplication(SingletonCImpl.getApplicationContextModule(singletonCImpl)), ViewModelCImpl.getSavedStateHandle(viewModelCImpl), singletonCImpl.bindLightSceneIconRepositoryProvider.get(), singletonCImpl.bindLightSceneDetailRepositoryProvider.get(), singletonCImpl.bindLightSceneRoomRepositoryProvider.get(), singletonCImpl.bindLightSceneRhythmRepositoryProvider.get(), singletonCImpl.bindLightSceneLocationRepositoryProvider.get());

          case 26: // com.calverex.smart.light.scene.plug.viewmodel.LightSceneStepSaveViewModel
            // Needs only the Application, the handle and the icon repository; the icon repository
            // is the same instance as in cases 21, 24 and 25.
            return (T) new LightSceneStepSaveViewModel(ApplicationContextModule_ProvideApplicationFactory.provideApplication(SingletonCImpl.getApplicationContextModule(singletonCImpl)), ViewModelCImpl.getSavedStateHandle(viewModelCImpl), singletonCImpl.bindLightSceneIconRepositoryProvider.get());

          case 33: // com.calverex.smart.scene.construct.detail.NormalSceneDetailViewModel
            // Combines a direct SceneRepository with three view-model-level use cases and
            // ValidateSceneUseCase from the singleton component. Its first build can create the
            // device repository and the scene service too.
            return (T) new NormalSceneDetailViewModel(singletonCImpl.provideSceneRepositoryProvider.get(), viewModelCImpl.newLoadSimpleSceneUseCase(), viewModelCImpl.newSaveSceneUseCase(), viewModelCImpl.newSwitchAutomationUseCase(), singletonCImpl.newValidateSceneUseCase());

          case 37: // com.calverex.smart.scene.home.tab.app.SceneAppViewModel
            // Three new use cases over one SceneAppRepository, plus the memoized cache store, so
            // every SceneAppViewModel receives the same cache store object.
            return (T) new SceneAppViewModel(viewModelCImpl.newLoadSceneAppListUseCase(), viewModelCImpl.newLoadAppTemplateListUseCase(), viewModelCImpl.newDeleteSceneAppUseCase(), singletonCImpl.sceneAppCacheStoreProvider.get());

          case 42: // com.calverex.smart.scene.home.tab.SceneHomeViewModel
            // Built with no dependencies and no SavedStateHandle; the sort view model below is the
            // same.
            return (T) new SceneHomeViewModel();

          case 44: // com.calverex.smart.scene.home.sort.SceneSortViewModel
            return (T) new SceneSortViewModel();

          // Reached only for an id that has no case. Ids run from 21 to 44.
          default:
            throw new AssertionError(id);
        }
      }
    }
  }

  /**
   * Per-activity component. It keeps parent references rather than the activity, and supplies the
   * view model key map and factory that activities use directly and fragments use through
   * delegation.
   */
  public static final class ActivityCImpl extends SmartApplication_HiltComponents.ActivityC {
    public final ActivityCImpl activityCImpl = this;
    public final SingletonCImpl singletonCImpl;
    public final ActivityRetainedCImpl activityRetainedCImpl;

    public ActivityCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, Activity activityParam) {
      this.singletonCImpl = singletonCImpl;
      // The Activity passed in is checked non-null by its builder and is not stored.
      this.activityRetainedCImpl = activityRetainedCImpl;
    }

    @Override
    public void injectLightSceneCreateActivity(LightSceneCreateActivity activity) {
    }

    public Map<Class<?>, Boolean> getViewModelKeys() {
      // Rebuilds the key map on each call; the keys are lazyClassKeyName values and the wrapper
      // allows lookup by class.
      return LazyClassKeyMap.of(viewModelKeyMap());
    }

    /**
     * Holds the same 12 view models as viewModelProviderMap, and each value comes from that view
     * model's KeyModule.provide(). Adding a view model to one map and not the other leaves the two
     * out of step.
     */
    public ImmutableMap viewModelKeyMap() {
      // Raw builder with a capacity hint of 12; putting the same key twice would make build()
      // throw.
      ImmutableMap.Builder builder = ImmutableMap.builderWithExpectedSize(12);
      // Each value is whatever that view model's KeyModule.provide() returns, boxed with
      // Boolean.valueOf.
      builder.put(DeviceRecommendViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, Boolean.valueOf(DeviceRecommendViewModel_HiltModules.KeyModule.provide()));
      builder.put(IconStyleViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, Boolean.valueOf(IconStyleViewModel_HiltModules.KeyModule.provide()));
      builder.put(LightSceneActionModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, Boolean.valueOf(LightSceneActionModel_HiltModules.KeyModule.provide()));
      builder.put(LightSceneCreateVM_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, Boolean.valueOf(LightSceneCreateVM_HiltModules.KeyModule.provide()));
      builder.put(LightSceneStepAreaViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, Boolean.valueOf(LightSceneStepAreaViewModel_HiltModules.KeyModule.provide()));
      builder.put(LightSceneStepNormalSceneViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, Boolean.valueOf(LightSceneStepNormalSceneViewModel_HiltModules.KeyModule.provide()));
      builder.put(LightSceneStepRhythmSceneViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, Boolean.valueOf(LightSceneStepRhythmSceneViewModel_HiltModules.KeyModule.provide()));
      builder.put(LightSceneStepSaveViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, Boolean.valueOf(LightSceneStepSaveViewModel_HiltModules.KeyModule.provide()));
      builder.put(NormalSceneDetailViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, Boolean.valueOf(NormalSceneDetailViewModel_HiltModules.KeyModule.provide()));
      builder.put(SceneAppViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, Boolean.valueOf(SceneAppViewModel_HiltModules.KeyModule.provide()));
      builder.put(SceneHomeViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, Boolean.valueOf(SceneHomeViewModel_HiltModules.KeyModule.provide()));
      builder.put(SceneSortViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, Boolean.valueOf(SceneSortViewModel_HiltModules.KeyModule.provide()));
      return builder.build();
    }

    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(getViewModelKeys(), new ViewModelCBuilder(singletonCImpl, activityRetainedCImpl));
    }

    @Override
    public void injectSceneDetailActivity(SceneDetailActivity activity) {
    }

    @Override
    public void injectLockMemberActivity(LockMemberActivity activity) {
    }

    @Override
    public ViewComponentBuilder viewComponentBuilder() {
      return new ViewCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl);
    }

    @Override
    public void injectIconStyleV2Activity(IconStyleV2Activity activity) {
    }

    @Override
    public void injectFamilyHomeActivity(FamilyHomeActivity activity) {
    }

    @Override
    public FragmentComponentBuilder fragmentComponentBuilder() {
      return new FragmentCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl);
    }

    @Override
    public void injectSceneInvalidDialogActivity(SceneInvalidDialogActivity activity) {
    }

    @Override
    public void injectSceneSortActivity(SceneSortActivity activity) {
    }

  }

  /**
   * Holds references to its parents only. The View passed in is checked non-null by its builder
   * and not kept.
   */
  public static final class ViewCImpl extends SmartApplication_HiltComponents.ViewC {
    public final ViewCImpl viewCImpl = this;
    public final SingletonCImpl singletonCImpl;
    public final ActivityRetainedCImpl activityRetainedCImpl;
    public final ActivityCImpl activityCImpl;

    public ViewCImpl(SingletonCImpl singletonCImpl, ActivityRetainedCImpl activityRetainedCImpl,
        ActivityCImpl activityCImpl, View viewParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
    }
  }

  /**
   * Per-fragment component. It adds no bindings and reaches singletons and the activity's view
   * model factory through its stored parents.
   */
  public static final class FragmentCImpl extends SmartApplication_HiltComponents.FragmentC {
    public final FragmentCImpl fragmentCImpl = this;
    public final SingletonCImpl singletonCImpl;
    public final ActivityRetainedCImpl activityRetainedCImpl;
    public final ActivityCImpl activityCImpl;

    public FragmentCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl,
        Fragment fragmentParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
    }

    @Override
    public void injectLightSceneStepRhythmSceneFragment(LightSceneStepRhythmSceneFragment fragment) {
    }

    @Override
    public void injectSceneAppTabFragment(SceneAppTabFragment fragment) {
    }

    @Override
    public void injectLightSceneStepAreaFragment(LightSceneStepAreaFragment fragment) {
    }

    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      return activityCImpl.getHiltInternalFactoryFactory();
    }

    @Override
    public void injectDeviceRecommendDialogFragment(DeviceRecommendDialogFragment fragment) {
    }

    @Override
    public void injectSceneViewPagerFragment(SceneViewPagerFragment fragment) {
    }

    @Override
    public ViewWithFragmentComponentBuilder viewWithFragmentComponentBuilder() {
      // Passes this fragment component along, so views built from it reach the fragment, activity,
      // retained and singleton components.
      return new ViewWithFragmentCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl, fragmentCImpl);
    }

    @Override
    public void injectLightSceneStepNormalSceneFragment(LightSceneStepNormalSceneFragment fragment) {
    }

    @Override
    public void injectLightSceneStepSaveFragment(LightSceneStepSaveFragment fragment) {
    }

  }

  /**
   * Holds four parent references and no bindings of its own; the View passed in is not kept.
   */
  public static final class ViewWithFragmentCImpl extends SmartApplication_HiltComponents.ViewWithFragmentC {
    public final ViewWithFragmentCImpl viewWithFragmentCImpl = this;
    public final SingletonCImpl singletonCImpl;
    public final ActivityRetainedCImpl activityRetainedCImpl;
    public final ActivityCImpl activityCImpl;
    public final FragmentCImpl fragmentCImpl;

    public ViewWithFragmentCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl,
        FragmentCImpl fragmentCImpl, View viewParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
      this.fragmentCImpl = fragmentCImpl;
    }
  }

  /**
   * Call the setter before build: service(...) rejects null at once, and build() throws if it was
   * never called.
   */
  public static final class ServiceCBuilder implements SmartApplication_HiltComponents.ServiceC.Builder {
    public Service service;
    public final SingletonCImpl singletonCImpl;

    private ServiceCBuilder(SingletonCImpl singletonCImpl) {
      this.singletonCImpl = singletonCImpl;
    }

    @Override
    public SmartApplication_HiltComponents.ServiceC build() {
      // Throws when service(...) was never called; a new ServiceCImpl is made for each successful
      // build.
      Preconditions.checkBuilderRequirement(service, Service.class);
      return new ServiceCImpl(singletonCImpl, service);
    }

    @Override
    public ServiceCBuilder service(Service service) {
      this.service = Preconditions.checkNotNull(service);
      return this;
    }
  }

  /**
   * Both savedStateHandle and viewModelLifecycle must be set before build(). Each build() creates
   * a new ViewModelCImpl, so a SavedStateHandle is shared only within one such instance.
   */
  public static final class ViewModelCBuilder implements SmartApplication_HiltComponents.ViewModelC.Builder {
    public SavedStateHandle savedStateHandle;
    public ViewModelLifecycle viewModelLifecycle;
    public final SingletonCImpl singletonCImpl;
    public final ActivityRetainedCImpl activityRetainedCImpl;

    private ViewModelCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
    }

    @Override
    public SmartApplication_HiltComponents.ViewModelC build() {
      // Checks the handle first; if both values are missing, the error names SavedStateHandle.
      Preconditions.checkBuilderRequirement(savedStateHandle, SavedStateHandle.class);
      Preconditions.checkBuilderRequirement(viewModelLifecycle, ViewModelLifecycle.class);
      return new ViewModelCImpl(singletonCImpl, activityRetainedCImpl, savedStateHandle, viewModelLifecycle);
    }

    @Override
    public ViewModelCBuilder savedStateHandle(SavedStateHandle handle) {
      // Null is rejected here with a NullPointerException instead of surfacing later in build().
      this.savedStateHandle = Preconditions.checkNotNull(handle);
      return this;
    }

    @Override
    public ViewModelCBuilder viewModelLifecycle(ViewModelLifecycle viewModelLifecycle) {
      this.viewModelLifecycle = Preconditions.checkNotNull(viewModelLifecycle);
      return this;
    }
  }

  /**
   * Creates ViewCImpl instances for one activity component; the view must be set before build().
   */
  public static final class ViewCBuilder implements SmartApplication_HiltComponents.ViewC.Builder {
    public View view;
    public final SingletonCImpl singletonCImpl;
    public final ActivityRetainedCImpl activityRetainedCImpl;
    public final ActivityCImpl activityCImpl;

    private ViewCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
    }

    @Override
    public SmartApplication_HiltComponents.ViewC build() {
      // Throws if view(...) was never called; otherwise each build makes a new ViewCImpl.
      Preconditions.checkBuilderRequirement(view, View.class);
      return new ViewCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, view);
    }

    @Override
    public ViewCBuilder view(View view) {
      this.view = Preconditions.checkNotNull(view);
      return this;
    }
  }

  /**
   * Like ViewCBuilder, but also carries the fragment component so the view component built from it
   * can reach the fragment.
   */
  public static final class ViewWithFragmentCBuilder
      implements SmartApplication_HiltComponents.ViewWithFragmentC.Builder {
    public View view;
    public final SingletonCImpl singletonCImpl;
    public final ActivityRetainedCImpl activityRetainedCImpl;
    public final ActivityCImpl activityCImpl;
    public final FragmentCImpl fragmentCImpl;

    private ViewWithFragmentCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl,
        FragmentCImpl fragmentCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
      this.fragmentCImpl = fragmentCImpl;
    }

    @Override
    public SmartApplication_HiltComponents.ViewWithFragmentC build() {
      // Throws if view(...) was never called; otherwise a new component is returned on each build.
      Preconditions.checkBuilderRequirement(view, View.class);
      return new ViewWithFragmentCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, fragmentCImpl, view);
    }

    @Override
    public ViewWithFragmentCBuilder view(View view) {
      this.view = Preconditions.checkNotNull(view);
      return this;
    }
  }

  /**
   * Created by ActivityCImpl.fragmentComponentBuilder; a non-null fragment must be set before
   * build().
   */
  public static final class FragmentCBuilder implements SmartApplication_HiltComponents.FragmentC.Builder {
    public Fragment fragment;
    public final SingletonCImpl singletonCImpl;
    public final ActivityRetainedCImpl activityRetainedCImpl;
    public final ActivityCImpl activityCImpl;

    private FragmentCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
    }

    @Override
    public SmartApplication_HiltComponents.FragmentC build() {
      // Throws if fragment(...) was never called; the fragment itself is not kept by the component
      // built here.
      Preconditions.checkBuilderRequirement(fragment, Fragment.class);
      return new FragmentCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, fragment);
    }

    @Override
    public FragmentCBuilder fragment(Fragment fragment) {
      this.fragment = Preconditions.checkNotNull(fragment);
      return this;
    }
  }

  /**
   * Created by ActivityRetainedCImpl.activityComponentBuilder; every activity built from it shares
   * that retained component.
   */
  public static final class ActivityCBuilder implements SmartApplication_HiltComponents.ActivityC.Builder {
    public Activity activity;
    public final SingletonCImpl singletonCImpl;
    public final ActivityRetainedCImpl activityRetainedCImpl;

    private ActivityCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
    }

    @Override
    public ActivityCBuilder activity(Activity activity) {
      this.activity = Preconditions.checkNotNull(activity);
      return this;
    }

    @Override
    public SmartApplication_HiltComponents.ActivityC build() {
      // Throws if activity(...) was never called; each successful build creates a new
      // ActivityCImpl.
      Preconditions.checkBuilderRequirement(activity, Activity.class);
      return new ActivityCImpl(singletonCImpl, activityRetainedCImpl, activity);
    }
  }

  /**
   * Created by SingletonCImpl.retainedComponentBuilder. The holder must be set before build(),
   * which then creates a retained component with its own lifecycle provider.
   */
  public static final class ActivityRetainedCBuilder
      implements SmartApplication_HiltComponents.ActivityRetainedC.Builder {
    public SavedStateHandleHolder savedStateHandleHolder;
    public final SingletonCImpl singletonCImpl;

    private ActivityRetainedCBuilder(SingletonCImpl singletonCImpl) {
      this.singletonCImpl = singletonCImpl;
    }

    @Override
    public SmartApplication_HiltComponents.ActivityRetainedC build() {
      // Throws if savedStateHandleHolder(...) was never called; the holder is then passed to the
      // new retained component.
      Preconditions.checkBuilderRequirement(savedStateHandleHolder, SavedStateHandleHolder.class);
      return new ActivityRetainedCImpl(singletonCImpl, savedStateHandleHolder);
    }

    @Override
    public ActivityRetainedCBuilder savedStateHandleHolder(SavedStateHandleHolder savedStateHandleHolder) {
      // Null is rejected here with a NullPointerException rather than at build time.
      this.savedStateHandleHolder = Preconditions.checkNotNull(savedStateHandleHolder);
      return this;
    }
  }
}
