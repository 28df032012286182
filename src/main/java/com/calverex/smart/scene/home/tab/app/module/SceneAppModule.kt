/*
 * Provides one ISceneAppDataSource and one SceneAppRepository for the whole app. The repository is
 * a DefaultSceneAppRepository built on that same data source instance.
 */
package com.calverex.smart.scene.home.tab.app.module

import com.calverex.smart.scene.home.tab.app.repository.DefaultSceneAppRepository
import com.calverex.smart.scene.home.tab.app.repository.SceneAppRepository
import com.calverex.smart.scene.home.tab.app.source.ISceneAppDataSource
import com.calverex.smart.scene.home.tab.app.source.SceneAppDataSource
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
class SceneAppModule {

    @Provides
    @Singleton
    fun provideSceneAppDataSource(): ISceneAppDataSource = SceneAppDataSource()

    @Provides
    @Singleton
    fun provideSceneAppRepository(source: ISceneAppDataSource): SceneAppRepository = DefaultSceneAppRepository(source)
}
