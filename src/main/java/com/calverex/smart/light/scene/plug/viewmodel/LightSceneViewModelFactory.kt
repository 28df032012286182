/*
 * Builds the light scene view models by hand through their generated _Factory classes, giving each
 * a Provider per dependency: the request's SavedStateHandle, the application, and repositories
 * held in the companion. Because those repositories live in the companion, every factory instance
 * and every view model it makes share the same repository instances for the life of the process.
 * The action model instead gets fresh edit-scene use cases over DefaultEditSceneRepository and the
 * IO dispatcher.
 */
package com.calverex.smart.light.scene.plug.viewmodel

import android.app.Application
import android.os.Bundle
import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.savedstate.SavedStateRegistryOwner
import com.calverex.smart.light.scene.api.repository.LightSceneDetailRepository
import com.calverex.smart.light.scene.api.repository.LightSceneIconRepository
import com.calverex.smart.light.scene.api.repository.LightSceneLocationRepository
import com.calverex.smart.light.scene.api.repository.LightSceneRepository
import com.calverex.smart.light.scene.api.repository.LightSceneRhythmRepository
import com.calverex.smart.light.scene.api.repository.LightSceneRoomRepository
import com.calverex.smart.light.scene.api.repository.LightSceneVasRepository
import com.calverex.smart.light.scene.core.di.CoroutinesModule
import com.calverex.smart.light.scene.core.di.CoroutinesModule_ProvidesCoroutineScopeFactory
import com.calverex.smart.light.scene.core.di.CoroutinesModule_ProvidesDefaultDispatcherFactory
import com.calverex.smart.light.scene.core.repository.DefaultLightSceneDetailRepository
import com.calverex.smart.light.scene.core.repository.DefaultLightSceneIconRepository
import com.calverex.smart.light.scene.core.repository.DefaultLightSceneLocationRepository
import com.calverex.smart.light.scene.core.repository.DefaultLightSceneRepository
import com.calverex.smart.light.scene.core.repository.DefaultLightSceneRhythmRepository
import com.calverex.smart.light.scene.core.repository.DefaultLightSceneRoomRepository
import com.calverex.smart.light.scene.core.repository.DefaultLightSceneVasRepository
import com.calverex.smart.scene.core.domain.edit.ClearEditSceneUseCase
import com.calverex.smart.scene.core.domain.edit.LoadEditSceneUseCase
import com.calverex.smart.scene.core.domain.edit.UpdateEditActionListUseCase
import com.calverex.smart.scene.repository.repository.DefaultEditSceneRepository
import dagger.internal.Provider
import kotlinx.coroutines.Dispatchers

/**
 * Creates the light scene view models through their generated factories, with the light scene
 * repositories the app holds once, as the Hilt component binds them.
 */
class LightSceneViewModelFactory(
    owner: SavedStateRegistryOwner,
    defaultArgs: Bundle?,
    private val application: Application
) : AbstractSavedStateViewModelFactory(owner, defaultArgs) {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(key: String, modelClass: Class<T>, handle: SavedStateHandle): T {
        val model: ViewModel = when (modelClass) {
            // Each branch sets the generated factory's provider fields before get(), which builds
            // the view model from them.
            LightSceneCreateVM::class.java -> LightSceneCreateVM_Factory().apply {
                // Each Provider lambda returns either the handle passed to this call or a
                // companion instance, not a new object.
                savedStateHandleProvider = Provider { handle }
                iconRepositoryProvider = Provider { icon }
                vasRepositoryProvider = Provider { vas }
            }.get()
            LightSceneStepNormalSceneViewModel::class.java -> LightSceneStepNormalSceneViewModel_Factory().apply {
                applicationProvider = Provider { application }
                savedStateHandleProvider = Provider { handle }
                iconRepositoryProvider = Provider { icon }
                vasRepositoryProvider = Provider { vas }
                detailRepositoryProvider = Provider { detail }
                roomRepositoryProvider = Provider { room }
                sceneRepositoryProvider = Provider { scene }
            }.get()
            LightSceneStepAreaViewModel::class.java -> LightSceneStepAreaViewModel_Factory().apply {
                savedStateHandleProvider = Provider { handle }
                roomRepositoryProvider = Provider { room }
            }.get()
            LightSceneStepSaveViewModel::class.java -> LightSceneStepSaveViewModel_Factory().apply {
                applicationProvider = Provider { application }
                savedStateHandleProvider = Provider { handle }
                iconRepositoryProvider = Provider { icon }
            }.get()
            LightSceneStepRhythmSceneViewModel::class.java -> LightSceneStepRhythmSceneViewModel_Factory().apply {
                applicationProvider = Provider { application }
                savedStateHandleProvider = Provider { handle }
                iconRepositoryProvider = Provider { icon }
                detailRepositoryProvider = Provider { detail }
                roomRepositoryProvider = Provider { room }
                rhythmRepositoryProvider = Provider { rhythm }
                locationRepositoryProvider = Provider { location }
            }.get()
            LightSceneActionModel::class.java -> LightSceneActionModel_Factory().apply {
                // Unlike the repository providers, each call here builds a new use case, all over
                // the same DefaultEditSceneRepository with Dispatchers.IO.
                loadSceneProvider = Provider { LoadEditSceneUseCase(DefaultEditSceneRepository, Dispatchers.IO) }
                clearSceneProvider = Provider { ClearEditSceneUseCase(DefaultEditSceneRepository, Dispatchers.IO) }
                updateActionListProvider = Provider { UpdateEditActionListUseCase(DefaultEditSceneRepository, Dispatchers.IO) }
            }.get()
            else -> throw IllegalArgumentException("no light scene view model ${modelClass.name}")
        }
        // The cast holds because each branch builds exactly the class it matched; an unlisted
        // class has already thrown IllegalArgumentException naming it.
        return model as T
    }

    companion object {
        /**
         * One CoroutinesModule feeds both the shared dispatcher and the icon repository's
         * coroutine scope.
         */
        private val coroutines = CoroutinesModule()
        /**
         * by lazy defaults to synchronized mode, so each of these values is made once, on first
         * use, even when first accessed from several threads at once.
         */
        private val dispatcher by lazy { CoroutinesModule_ProvidesDefaultDispatcherFactory.providesDefaultDispatcher(coroutines) }
        val icon: LightSceneIconRepository by lazy {
            // The icon repository's scope runs on the shared dispatcher, the same one the room
            // repository gets.
            DefaultLightSceneIconRepository(CoroutinesModule_ProvidesCoroutineScopeFactory.providesCoroutineScope(coroutines, dispatcher))
        }
        val vas: LightSceneVasRepository by lazy { DefaultLightSceneVasRepository() }
        val detail: LightSceneDetailRepository by lazy { DefaultLightSceneDetailRepository() }
        val room: LightSceneRoomRepository by lazy { DefaultLightSceneRoomRepository(dispatcher) }
        val scene: LightSceneRepository by lazy { DefaultLightSceneRepository() }
        val rhythm: LightSceneRhythmRepository by lazy { DefaultLightSceneRhythmRepository() }
        val location: LightSceneLocationRepository by lazy { DefaultLightSceneLocationRepository() }
    }
}
