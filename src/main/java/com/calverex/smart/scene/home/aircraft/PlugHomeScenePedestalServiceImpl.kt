/*
 * Gives the home scene pedestal service a ScenePedestalRepository of NormalScene. The repository
 * is fetched once per instance, at construction, from the application's Hilt singleton component
 * through an entry point.
 */
package com.calverex.smart.scene.home.aircraft

import com.calverex.smart.api.MicroContext
import com.calverex.smart.scene.business.aircraft.service.PlugHomeScenePedestalService
import com.calverex.smart.scene.model.NormalScene
import com.calverex.smart.scene.pedestal.repo.api.ScenePedestalRepository
import com.calverex.smart.thingmodule_annotation.ThingService
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.android.EntryPointAccessors
import dagger.hilt.components.SingletonComponent

@ThingService
internal class PlugHomeScenePedestalServiceImpl : PlugHomeScenePedestalService<NormalScene>() {

    val scenePedestal: ScenePedestal =
        EntryPointAccessors.fromApplication(MicroContext.getApplication(), ScenePedestal::class.java)

    /**
     * This initializer reads scenePedestal, so it must stay below that property; Kotlin runs
     * property initializers in declaration order.
     */
    val repository: ScenePedestalRepository<NormalScene> = scenePedestal.getRepository()

    @InstallIn(SingletonComponent::class)
    @EntryPoint
    interface ScenePedestal {
        fun getRepository(): ScenePedestalRepository<NormalScene>
    }
}
