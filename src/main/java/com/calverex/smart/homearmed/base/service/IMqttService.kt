package com.calverex.smart.homearmed.base.service

import kotlinx.coroutines.channels.Channel

/**
 * Device and family changes as channels the armed home page reads.
 */
interface IMqttService {

    suspend fun openDeviceChannel(): Channel<DeviceStatusBean>

    suspend fun openFamilyChannel(): Channel<FamilyStatusBean>

    fun onDestroy()
}
