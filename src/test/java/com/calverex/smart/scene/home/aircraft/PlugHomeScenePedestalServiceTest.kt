/*
 * Checks that the pedestal service found through MicroContext holds the same repository instance
 * that the Hilt application-level ScenePedestal entry point hands out.
 */
package com.calverex.smart.scene.home.aircraft

import com.calverex.smart.api.MicroContext
import com.calverex.smart.scene.business.aircraft.service.PlugHomeScenePedestalService
import com.calverex.smart.scene.model.NormalScene
import dagger.hilt.android.EntryPointAccessors
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PlugHomeScenePedestalServiceTest {

    @Test
    fun serviceTakesTheSceneStoreFromTheApplicationComponent() {
        // The cast to PlugHomeScenePedestalServiceImpl fails if another implementation is
        // registered under this name.
        val service = MicroContext.findServiceByName<PlugHomeScenePedestalService<NormalScene>>(
            PlugHomeScenePedestalService::class.java.name
        ) as PlugHomeScenePedestalServiceImpl
        val pedestal = EntryPointAccessors.fromApplication(MicroContext.getApplication(), PlugHomeScenePedestalServiceImpl.ScenePedestal::class.java)
        // assertSame compares identity, so an equal but separate repository instance fails.
        assertSame(pedestal.getRepository(), service.repository)
    }
}
