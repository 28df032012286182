package com.calverex.smart.scene.repository.api

import com.calverex.smart.scene.model.device.StandardSceneInfo

/**
 * Device facts that scenes are built on.
 */
interface DeviceRepository {

    /**
     * The standard (Zigbee) scene ids of each gateway that answers; empty when none does.
     */
    suspend fun getStandardInfo(gwIds: List<String>): List<StandardSceneInfo>
}
