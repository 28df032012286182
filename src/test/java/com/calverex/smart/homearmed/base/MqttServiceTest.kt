package com.calverex.smart.homearmed.base

import android.os.Looper
import com.calverex.smart.api.service.MicroServiceManager
import com.calverex.smart.commonbiz.api.AbsDeviceService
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

        deviceService.onDeviceRemoved("cam1")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(DeviceStatusBean.DeviceRemoveBean("cam1"), channel.tryReceive().getOrNull())

        service.onDestroy()
        deviceService.onDeviceRemoved("cam2")
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(channel.isClosedForReceive)
        deviceService.unregisterServiceListener(service)
    }
}
