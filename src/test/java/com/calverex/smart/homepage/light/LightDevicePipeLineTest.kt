/*
 * Checks that the device list's configuration swaps in the light providers when the current family
 * becomes a stored home while the light support flag is on, and swaps back when the family is
 * cleared. The test turns the flag on, stores the home, fires the list-initialized event, switches
 * the current relation and drains the main looper before it reads the config. tearDown clears the
 * relation, removes the home and turns the flag off, because all three are shared state that later
 * tests would otherwise inherit.
 */
package com.calverex.smart.homepage.light

import android.os.Bundle
import com.calverex.smart.api.router.UrlRouter
import com.calverex.smart.common.ktx.serviceOf
import com.calverex.smart.commonbiz.relation.api.AbsRelationService
import com.calverex.smart.device.list.api.service.AbsDeviceInitializeService
import com.calverex.smart.device.list.impl.DelegateProviderImpl
import com.calverex.smart.device.list.initializer.RoomDataProvider
import com.calverex.smart.home.sdk.ThingHomeSdk
import com.calverex.smart.home.sdk.bean.HomeBean
import com.calverex.smart.homepage.light.device.LightDevListDelegateProvider
import com.calverex.smart.homepage.light.device.LightDeviceRemoveProvider
import com.calverex.smart.homepage.light.home.LightRoomDataProvider
import com.calverex.smart.thingpackconfig.PackConfig
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
class LightDevicePipeLineTest {

    /**
     * A getter rather than a stored value, so each assertion reads the providers as they stand
     * after the latest relation change.
     */
    private val config get() = serviceOf(AbsDeviceInitializeService::class)!!.getListConfig().config

    @After
    fun tearDown() {
        // a shift to no home puts the default providers back and removes the light handlers
        serviceOf(AbsRelationService::class)!!.updateCurrentRelation(0L, "")
        ThingHomeSdk.getDataInstance().removeHome(HOME)
        PackConfig.put("is_oem_light_support", false)
    }

    @Test
    fun aLightHomeSwapsTheListToTheLightProvidersAndBack() {
        PackConfig.put("is_oem_light_support", true)
        ThingHomeSdk.getDataInstance().putHome(HomeBean().apply { homeId = HOME; name = "Shop"; homeMode = 2 })

        // the pipeline follows the family from the list's start on
        UrlRouter.sendEvent("device_list_initialized", Bundle())
        serviceOf(AbsRelationService::class)!!.updateCurrentRelation(HOME, "Shop")
        // Draining the main looper lets work posted by the relation change run before the
        // providers are read.
        ShadowLooper.idleMainLooper()

        assertTrue(config.mockRoomProvider is LightRoomDataProvider)
        assertTrue(config.delegateProvider is LightDevListDelegateProvider)
        // The controller provider is checked only for being a dynamic proxy class, not for any
        // concrete type.
        assertTrue(Proxy.isProxyClass(config.dpControllerProvider!!.javaClass))
        assertTrue(config.deviceRemoveApi is LightDeviceRemoveProvider)

        // No looper drain follows this change, so the test expects the default providers to be
        // back as soon as the call returns.
        serviceOf(AbsRelationService::class)!!.updateCurrentRelation(0L, "")
        assertTrue(config.mockRoomProvider is RoomDataProvider)
        assertTrue(config.delegateProvider is DelegateProviderImpl)
        // Only requires the remove API to no longer be the light one, without naming a default
        // type.
        assertFalse(config.deviceRemoveApi is LightDeviceRemoveProvider)
    }

    private companion object {
        /**
         * One id shared by setup and tearDown so the same home is stored and removed.
         */
        const val HOME = 7321L
    }
}
