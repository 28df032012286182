package com.calverex.smart.scene.home.aircraft

import com.calverex.smart.api.MicroContext
import com.calverex.smart.scene.business.aircraft.service.PlugHomeScenePedestalService
import com.calverex.smart.scene.model.NormalScene
import com.calverex.smart.scene.pedestal.repo.api.ScenePedestalRepository
import com.smart.app.FakeComponentApp
import dagger.hilt.internal.GeneratedComponent
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = PlugHomeScenePedestalServiceTest.HiltApp::class)
class PlugHomeScenePedestalServiceTest {

    class Component : GeneratedComponent, PlugHomeScenePedestalServiceImpl.ScenePedestal {
        val store = object : ScenePedestalRepository<NormalScene> {}
        override fun getRepository(): ScenePedestalRepository<NormalScene> = store
    }

    class HiltApp : FakeComponentApp() {
        val component = Component()
        override fun generatedComponent(): Any = component
    }

    @Test
    fun serviceTakesTheSceneStoreFromTheApplicationComponent() {
        val service = MicroContext.findServiceByName<PlugHomeScenePedestalService<NormalScene>>(
            PlugHomeScenePedestalService::class.java.name
        ) as PlugHomeScenePedestalServiceImpl
        val app = MicroContext.getApplication() as HiltApp
        assertSame(app.component.store, service.repository)
    }
}
