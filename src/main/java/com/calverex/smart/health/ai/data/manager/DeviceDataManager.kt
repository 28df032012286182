package com.calverex.smart.health.ai.data.manager

import com.calverex.smart.health.ai.data.api.bean.AIHealthDataResponse
import com.calverex.smart.health.ai.data.success
import com.calverex.smart.health.ai.data.utils.Utils
import com.calverex.smart.health.api.HealthDataService
import com.calverex.smart.home.sdk.ThingHomeDataManager

internal class DeviceDataManager(private val healthDataService: HealthDataService) {

    /** The devices that uploaded the user's health data, with the name and state the home holds for them. */
    fun getDeviceList(params: Map<String, Any>): AIHealthDataResponse {
        val devices = healthDataService.getDeviceIds(Utils.uid()).map { devId ->
            val bean = ThingHomeDataManager.getInstance().getDeviceBean(devId)
            mapOf("devId" to devId, "name" to (bean?.name ?: devId), "online" to (bean?.isOnline ?: false))
        }
        return AIHealthDataResponse().success(devices)
    }
}
