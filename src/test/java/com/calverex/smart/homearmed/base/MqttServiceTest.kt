/*
 * Robolectric tests of MqttService's device channel. openDeviceChannel returns a channel, and both
 * device events reported through the device service and dps published to a device are expected to
 * arrive on it as DeviceStatusBean values. Delivery goes through the main looper, so each test
 * idles it before reading with tryReceive, which returns at once, giving null from getOrNull when
 * nothing has arrived. onDestroy is expected to close the channel. Each test also unregisters the
 * service as a device service listener.
 */
package com.calverex.smart.homearmed.base

import android.os.Looper
import com.calverex.smart.api.service.MicroServiceManager
import com.calverex.smart.commonbiz.api.AbsDeviceService
import com.calverex.smart.home.sdk.ThingHomeDataManager
import com.calverex.smart.home.sdk.ThingHomeSdk
import com.calverex.smart.home.sdk.bean.HomeBean
import com.calverex.smart.sdk.api.IResultCallback
import com.calverex.smart.sdk.bean.DeviceBean
import com.calverex.smart.homearmed.base.service.DeviceStatusBean
import com.calverex.smart.homearmed.base.service.impl.MqttService
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MqttServiceTest {

    @Test
    fun deviceServiceChangesArriveOnTheDeviceChannelUntilDestroyed() {
        val service = MqttService()
        val channel = runBlocking { service.openDeviceChannel() }
        val deviceService = MicroServiceManager.getInstance()
            .findServiceByName<AbsDeviceService>(AbsDeviceService::class.java.name)

        // A removal reported by the device service is expected to arrive as a DeviceRemoveBean
        // carrying the same id.
        deviceService.onDeviceRemoved("cam1")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(DeviceStatusBean.DeviceRemoveBean("cam1"), channel.tryReceive().getOrNull())

        // After onDestroy, a further removal must not be delivered; the channel is expected to be
        // closed for receive instead.
        service.onDestroy()
        deviceService.onDeviceRemoved("cam2")
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(channel.isClosedForReceive)
        deviceService.unregisterServiceListener(service)
    }

    @Test
    fun aDpPublishedToAHomeDeviceArrivesOnTheDeviceChannel() {
        val home = HomeBean()
        home.setHomeId(77L)
        ThingHomeDataManager.getInstance().putHome(home)
        val device = DeviceBean()
        device.setDevId("plug77")
        device.setIsOnline(true)
        ThingHomeDataManager.getInstance().putDevice(77L, 0L, device)
        val service = MqttService()
        // The finally block runs the cleanup even when an assertion fails, so home 77 and the
        // listener do not remain for later tests.
        try {
            val channel = runBlocking { service.openDeviceChannel() }
            ThingHomeSdk.newDeviceInstance("plug77").publishDps("{\"1\":true}", object : IResultCallback {
                override fun onError(code: String?, error: String?) {}
                override fun onSuccess() {}
            })
            shadowOf(Looper.getMainLooper()).idle()
            // The dp payload is expected exactly as published, paired with the device id.
            assertEquals(DeviceStatusBean.DpUpdateBean("plug77", "{\"1\":true}"), channel.tryReceive().getOrNull())
        } finally {
            service.onDestroy()
            service.deviceService.unregisterServiceListener(service)
            ThingHomeDataManager.getInstance().removeHome(77L)
        }
    }
}
