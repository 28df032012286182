/*
 * Builds NormalSceneDetailViewModel for dependency injection. It keeps one Provider for each of
 * the five constructor dependencies. On each get it asks every provider for a value and passes the
 * values to the constructor through newInstance. create is the static way to wrap the providers,
 * and newInstance builds a view model straight from values already in hand.
 */
package com.calverex.smart.scene.construct.detail;

import com.calverex.smart.scene.core.domain.device.ValidateSceneUseCase;
import com.calverex.smart.scene.core.domain.edit.SaveSceneUseCase;
import com.calverex.smart.scene.core.domain.home.LoadSimpleSceneUseCase;
import com.calverex.smart.scene.core.domain.home.SwitchAutomationUseCase;
import com.calverex.smart.scene.repository.api.SceneRepository;
import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;
import javax.inject.Provider;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class NormalSceneDetailViewModel_Factory implements Factory<NormalSceneDetailViewModel> {
  /**
   * Providers are read only inside get, so each view model receives whatever the provider yields
   * at that moment, whether a new object or a shared one.
   */
  private final Provider<SceneRepository> repositoryProvider;

  private final Provider<LoadSimpleSceneUseCase> loadSimpleSceneUseCaseProvider;

  private final Provider<SaveSceneUseCase> saveSceneUseCaseProvider;

  private final Provider<SwitchAutomationUseCase> switchAutomationUseCaseProvider;

  private final Provider<ValidateSceneUseCase> validateSceneUseCaseProvider;

  public NormalSceneDetailViewModel_Factory(Provider<SceneRepository> repositoryProvider,
      Provider<LoadSimpleSceneUseCase> loadSimpleSceneUseCaseProvider,
      Provider<SaveSceneUseCase> saveSceneUseCaseProvider,
      Provider<SwitchAutomationUseCase> switchAutomationUseCaseProvider,
      Provider<ValidateSceneUseCase> validateSceneUseCaseProvider) {
    this.repositoryProvider = repositoryProvider;
    this.loadSimpleSceneUseCaseProvider = loadSimpleSceneUseCaseProvider;
    this.saveSceneUseCaseProvider = saveSceneUseCaseProvider;
    this.switchAutomationUseCaseProvider = switchAutomationUseCaseProvider;
    this.validateSceneUseCaseProvider = validateSceneUseCaseProvider;
  }

  @Override
  public NormalSceneDetailViewModel get() {
    // Arguments must follow the constructor's order: repository, load, save, switch, validate.
    // Adding a dependency means adding a provider field, a constructor parameter, and an argument
    // here and in newInstance.
    return newInstance(repositoryProvider.get(), loadSimpleSceneUseCaseProvider.get(), saveSceneUseCaseProvider.get(), switchAutomationUseCaseProvider.get(), validateSceneUseCaseProvider.get());
  }

  /**
   * Only wraps the providers; no dependency is resolved until get is called.
   */
  public static NormalSceneDetailViewModel_Factory create(Provider<SceneRepository> repositoryProvider,
      Provider<LoadSimpleSceneUseCase> loadSimpleSceneUseCaseProvider,
      Provider<SaveSceneUseCase> saveSceneUseCaseProvider,
      Provider<SwitchAutomationUseCase> switchAutomationUseCaseProvider,
      Provider<ValidateSceneUseCase> validateSceneUseCaseProvider) {
    return new NormalSceneDetailViewModel_Factory(repositoryProvider, loadSimpleSceneUseCaseProvider, saveSceneUseCaseProvider, switchAutomationUseCaseProvider, validateSceneUseCaseProvider);
  }

  /**
   * Static, so code that already holds the five dependencies can build the view model without
   * providers.
   */
  public static NormalSceneDetailViewModel newInstance(SceneRepository repository,
      LoadSimpleSceneUseCase loadSimpleSceneUseCase, SaveSceneUseCase saveSceneUseCase,
      SwitchAutomationUseCase switchAutomationUseCase, ValidateSceneUseCase validateSceneUseCase) {
    return new NormalSceneDetailViewModel(repository, loadSimpleSceneUseCase, saveSceneUseCase, switchAutomationUseCase, validateSceneUseCase);
  }
}
