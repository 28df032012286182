/*
 * Tells Hilt how to build the scene repositories, each built once per application because of
 * Singleton in SingletonComponent. ISceneService comes from the plugin that PluginManager returns,
 * and it is passed to the device and recommend repositories. The scene and ext repositories are
 * constructed with no arguments. The edit repository is an existing object, and the pedestal
 * repository is an object that overrides nothing.
 */
package com.calverex.smart.scene.repository.di

import com.calverex.sdk.core.PluginManager
import com.calverex.smart.scene.api.ISceneService
import com.calverex.smart.scene.api.IThingNewScenePlugin
import com.calverex.smart.scene.model.NormalScene
import com.calverex.smart.scene.pedestal.repo.api.ScenePedestalRepository
import com.calverex.smart.scene.repository.api.DeviceRepository
import com.calverex.smart.scene.repository.api.EditSceneRepository
import com.calverex.smart.scene.repository.api.ExtRepository
import com.calverex.smart.scene.repository.api.RecommendRepository
import com.calverex.smart.scene.repository.api.SceneRepository
import com.calverex.smart.scene.repository.repository.DefaultDeviceRepository
import com.calverex.smart.scene.repository.repository.DefaultEditSceneRepository
import com.calverex.smart.scene.repository.repository.DefaultExtRepository
import com.calverex.smart.scene.repository.repository.DefaultRecommendRepository
import com.calverex.smart.scene.repository.repository.DefaultSceneRepository
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
class RepositoryModule {

    /**
     * Looked up once. The same scene service then backs both DeviceRepository and
     * RecommendRepository.
     */
    @Provides
    @Singleton
    fun provideSceneService(): ISceneService =
        PluginManager.service(IThingNewScenePlugin::class.java).sceneServiceInstance()

    /**
     * Every member comes from the interface's own defaults.
     */
    @Provides
    @Singleton
    fun provideScenePedestalRepository(): ScenePedestalRepository<NormalScene> =
        object : ScenePedestalRepository<NormalScene> {}

    @Provides
    @Singleton
    fun provideSceneRepository(): SceneRepository = DefaultSceneRepository()

    /**
     * DefaultEditSceneRepository is used as an object rather than constructed, so every injection
     * shares the same edit scene.
     */
    @Provides
    @Singleton
    fun provideEditSceneRepository(): EditSceneRepository = DefaultEditSceneRepository

    @Provides
    @Singleton
    fun provideDeviceRepository(sceneService: ISceneService): DeviceRepository =
        DefaultDeviceRepository(sceneService)

    @Provides
    @Singleton
    fun provideExtRepository(): ExtRepository = DefaultExtRepository()

    @Provides
    @Singleton
    fun provideRecommendRepository(sceneService: ISceneService): RecommendRepository =
        DefaultRecommendRepository(sceneService)
}
