package com.smart.app;

import com.calverex.smart.device.offlinereminder.data.provider.RepositoryProvider;
import com.calverex.smart.device.offlinereminder.usecase.api.di.provider.DispatcherProvider;
import com.calverex.smart.device.offlinereminder.usecase.provider.UsecaseProvider;
import com.calverex.smart.hometab.activity.FamilyHomeActivity_GeneratedInjector;
import com.calverex.smart.light.scene.core.di.CoroutinesModule;
import com.calverex.smart.light.scene.plug.activity.LightSceneCreateActivity_GeneratedInjector;
import com.calverex.smart.light.scene.plug.fragment.LightSceneStepAreaFragment_GeneratedInjector;
import com.calverex.smart.light.scene.plug.fragment.LightSceneStepNormalSceneFragment_GeneratedInjector;
import com.calverex.smart.light.scene.plug.fragment.LightSceneStepRhythmSceneFragment_GeneratedInjector;
import com.calverex.smart.light.scene.plug.fragment.LightSceneStepSaveFragment_GeneratedInjector;
import com.calverex.smart.light.scene.plug.viewmodel.LightSceneCreateVM_HiltModules;
import com.calverex.smart.light.scene.plug.viewmodel.LightSceneStepAreaViewModel_HiltModules;
import com.calverex.smart.light.scene.plug.viewmodel.LightSceneStepNormalSceneViewModel_HiltModules;
import com.calverex.smart.light.scene.plug.viewmodel.LightSceneStepRhythmSceneViewModel_HiltModules;
import com.calverex.smart.light.scene.plug.viewmodel.LightSceneStepSaveViewModel_HiltModules;
import com.calverex.smart.light.scene.plug.viewmodel.LightSceneActionModel_HiltModules;
import com.calverex.smart.scene.condition.member.LockMemberActivity_GeneratedInjector;
import com.calverex.smart.scene.construct.detail.NormalSceneDetailViewModel_HiltModules;
import com.calverex.smart.scene.construct.detail.SceneDetailActivity_GeneratedInjector;
import com.calverex.smart.scene.construct.extension.IconStyleV2Activity_GeneratedInjector;
import com.calverex.smart.scene.construct.extension.IconStyleViewModel_HiltModules;
import com.calverex.smart.scene.core.di.AppModule;
import com.calverex.smart.scene.home.aircraft.PlugHomeScenePedestalServiceImpl;
import com.calverex.smart.scene.home.invalid.SceneInvalidDialogActivity_GeneratedInjector;
import com.calverex.smart.scene.home.service.A11ySceneServiceImpl;
import com.calverex.smart.scene.home.sort.SceneSortActivity_GeneratedInjector;
import com.calverex.smart.scene.home.sort.SceneSortViewModel_HiltModules;
import com.calverex.smart.scene.home.tab.SceneHomeViewModel_HiltModules;
import com.calverex.smart.scene.home.tab.SceneViewPagerFragment_GeneratedInjector;
import com.calverex.smart.scene.home.tab.app.SceneAppTabFragment_GeneratedInjector;
import com.calverex.smart.scene.home.tab.app.SceneAppViewModel_HiltModules;
import com.calverex.smart.scene.home.tab.app.module.SceneAppModule;
import com.calverex.smart.scene.recommend.aigc.DeviceRecommendDialogFragment_GeneratedInjector;
import com.calverex.smart.scene.recommend.aigc.DeviceRecommendViewModel_HiltModules;
import com.calverex.smart.scene.repository.di.RepositoryModule;

import dagger.Binds;
import dagger.Component;
import dagger.Module;
import dagger.Subcomponent;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.components.ViewWithFragmentComponent;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.flags.HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_DefaultViewModelFactories_ActivityModule;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ViewModelModule;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_LifecycleModule;
import dagger.hilt.android.internal.managers.HiltWrapper_SavedStateHandleModule;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.HiltWrapper_ActivityModule;
import dagger.hilt.android.scopes.ActivityRetainedScoped;
import dagger.hilt.android.scopes.ActivityScoped;
import dagger.hilt.android.scopes.FragmentScoped;
import dagger.hilt.android.scopes.ServiceScoped;
import dagger.hilt.android.scopes.ViewModelScoped;
import dagger.hilt.android.scopes.ViewScoped;
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.internal.GeneratedComponent;
import dagger.hilt.migration.DisableInstallInCheck;

import javax.annotation.processing.Generated;
import javax.inject.Singleton;

@Generated("dagger.hilt.processor.internal.root.RootProcessor")
public final class SmartApplication_HiltComponents {
  private SmartApplication_HiltComponents() {
  }

  @Module(
      subcomponents = ServiceC.class
  )
  @DisableInstallInCheck
  @Generated("dagger.hilt.processor.internal.root.RootProcessor")
  abstract interface ServiceCBuilderModule {
    @Binds
    ServiceComponentBuilder bind(ServiceC.Builder builder);
  }

  @Module(
      subcomponents = ActivityRetainedC.class
  )
  @DisableInstallInCheck
  @Generated("dagger.hilt.processor.internal.root.RootProcessor")
  abstract interface ActivityRetainedCBuilderModule {
    @Binds
    ActivityRetainedComponentBuilder bind(ActivityRetainedC.Builder builder);
  }

  @Module(
      subcomponents = ActivityC.class
  )
  @DisableInstallInCheck
  @Generated("dagger.hilt.processor.internal.root.RootProcessor")
  abstract interface ActivityCBuilderModule {
    @Binds
    ActivityComponentBuilder bind(ActivityC.Builder builder);
  }

  @Module(
      subcomponents = ViewModelC.class
  )
  @DisableInstallInCheck
  @Generated("dagger.hilt.processor.internal.root.RootProcessor")
  abstract interface ViewModelCBuilderModule {
    @Binds
    ViewModelComponentBuilder bind(ViewModelC.Builder builder);
  }

  @Module(
      subcomponents = ViewC.class
  )
  @DisableInstallInCheck
  @Generated("dagger.hilt.processor.internal.root.RootProcessor")
  abstract interface ViewCBuilderModule {
    @Binds
    ViewComponentBuilder bind(ViewC.Builder builder);
  }

  @Module(
      subcomponents = FragmentC.class
  )
  @DisableInstallInCheck
  @Generated("dagger.hilt.processor.internal.root.RootProcessor")
  abstract interface FragmentCBuilderModule {
    @Binds
    FragmentComponentBuilder bind(FragmentC.Builder builder);
  }

  @Module(
      subcomponents = ViewWithFragmentC.class
  )
  @DisableInstallInCheck
  @Generated("dagger.hilt.processor.internal.root.RootProcessor")
  abstract interface ViewWithFragmentCBuilderModule {
    @Binds
    ViewWithFragmentComponentBuilder bind(ViewWithFragmentC.Builder builder);
  }

  @Component(
      modules = {
          AppModule.class,
          ApplicationContextModule.class,
          ActivityRetainedCBuilderModule.class,
          ServiceCBuilderModule.class,
          CoroutinesModule.class,
          DispatcherProvider.class,
          DeviceRecommendViewModel_HiltModules.KeyModule.class,
          HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule.class,
          IconStyleViewModel_HiltModules.KeyModule.class,
          LightSceneActionModel_HiltModules.KeyModule.class,
          LightSceneCreateVM_HiltModules.KeyModule.class,
          LightSceneStepAreaViewModel_HiltModules.KeyModule.class,
          LightSceneStepNormalSceneViewModel_HiltModules.KeyModule.class,
          LightSceneStepRhythmSceneViewModel_HiltModules.KeyModule.class,
          LightSceneStepSaveViewModel_HiltModules.KeyModule.class,
          NormalSceneDetailViewModel_HiltModules.KeyModule.class,
          RepositoryModule.class,
          RepositoryProvider.class,
          SceneAppModule.class,
          SceneAppViewModel_HiltModules.KeyModule.class,
          SceneHomeViewModel_HiltModules.KeyModule.class,
          SceneSortViewModel_HiltModules.KeyModule.class,
          UsecaseProvider.class
      }
  )
  @Singleton
  public abstract static class SingletonC implements A11ySceneServiceImpl.RouterEntryPoint,
      FragmentGetContextFix.FragmentGetContextFixEntryPoint,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
      ServiceComponentManager.ServiceComponentBuilderEntryPoint,
      SingletonComponent,
      GeneratedComponent,
      PlugHomeScenePedestalServiceImpl.ScenePedestal,
      SmartApplication_GeneratedInjector {
  }

  @Subcomponent
  @ServiceScoped
  public abstract static class ServiceC implements ServiceComponent,
      GeneratedComponent {
    @Subcomponent.Builder
    abstract interface Builder extends ServiceComponentBuilder {
    }
  }

  @Subcomponent(
      modules = {
          ActivityCBuilderModule.class,
          ViewModelCBuilderModule.class,
          HiltWrapper_ActivityRetainedComponentManager_LifecycleModule.class,
          HiltWrapper_SavedStateHandleModule.class
      }
  )
  @ActivityRetainedScoped
  public abstract static class ActivityRetainedC implements ActivityRetainedComponent,
      ActivityComponentManager.ActivityComponentBuilderEntryPoint,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint,
      GeneratedComponent {
    @Subcomponent.Builder
    abstract interface Builder extends ActivityRetainedComponentBuilder {
    }
  }

  @Subcomponent(
      modules = {
          FragmentCBuilderModule.class,
          ViewCBuilderModule.class,
          HiltWrapper_ActivityModule.class,
          HiltWrapper_DefaultViewModelFactories_ActivityModule.class
      }
  )
  @ActivityScoped
  public abstract static class ActivityC implements FamilyHomeActivity_GeneratedInjector,
      LightSceneCreateActivity_GeneratedInjector,
      LockMemberActivity_GeneratedInjector,
      SceneDetailActivity_GeneratedInjector,
      IconStyleV2Activity_GeneratedInjector,
      SceneInvalidDialogActivity_GeneratedInjector,
      SceneSortActivity_GeneratedInjector,
      ActivityComponent,
      DefaultViewModelFactories.ActivityEntryPoint,
      FragmentComponentManager.FragmentComponentBuilderEntryPoint,
      ViewComponentManager.ViewComponentBuilderEntryPoint,
      GeneratedComponent {
    @Subcomponent.Builder
    abstract interface Builder extends ActivityComponentBuilder {
    }
  }

  @Subcomponent(
      modules = {
          HiltWrapper_HiltViewModelFactory_ViewModelModule.class,
          LightSceneCreateVM_HiltModules.BindsModule.class,
          LightSceneStepAreaViewModel_HiltModules.BindsModule.class,
          LightSceneStepNormalSceneViewModel_HiltModules.BindsModule.class,
          LightSceneStepRhythmSceneViewModel_HiltModules.BindsModule.class,
          LightSceneStepSaveViewModel_HiltModules.BindsModule.class,
          SceneAppViewModel_HiltModules.BindsModule.class,
          SceneHomeViewModel_HiltModules.BindsModule.class,
          SceneSortViewModel_HiltModules.BindsModule.class
      }
  )
  @ViewModelScoped
  public abstract static class ViewModelC implements ViewModelComponent,
      HiltViewModelFactory.ViewModelFactoriesEntryPoint,
      GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ViewModelComponentBuilder {
    }
  }

  @Subcomponent
  @ViewScoped
  public abstract static class ViewC implements ViewComponent,
      GeneratedComponent {
    @Subcomponent.Builder
    abstract interface Builder extends ViewComponentBuilder {
    }
  }

  @Subcomponent(
      modules = ViewWithFragmentCBuilderModule.class
  )
  @FragmentScoped
  public abstract static class FragmentC implements DeviceRecommendDialogFragment_GeneratedInjector,
      LightSceneStepAreaFragment_GeneratedInjector,
      LightSceneStepNormalSceneFragment_GeneratedInjector,
      LightSceneStepRhythmSceneFragment_GeneratedInjector,
      LightSceneStepSaveFragment_GeneratedInjector,
      SceneViewPagerFragment_GeneratedInjector,
      SceneAppTabFragment_GeneratedInjector,
      FragmentComponent,
      DefaultViewModelFactories.FragmentEntryPoint,
      ViewComponentManager.ViewWithFragmentComponentBuilderEntryPoint,
      GeneratedComponent {
    @Subcomponent.Builder
    abstract interface Builder extends FragmentComponentBuilder {
    }
  }

  @Subcomponent
  @ViewScoped
  public abstract static class ViewWithFragmentC implements ViewWithFragmentComponent,
      GeneratedComponent {
    @Subcomponent.Builder
    abstract interface Builder extends ViewWithFragmentComponentBuilder {
    }
  }
}
