/*
 * Keeps the preset sync status of the light room page, and forwards preset sync calls to the light
 * scene SDK's preset manager with the caller's callback. The status changes only through
 * setSyncStatus and reset; the forwarding methods never touch it.
 */
package com.calverex.smart.homepage.light.room.dpc.manager

import com.calverex.light.android.callback.IThingLightResultCallback
import com.calverex.light.android.scene.bean.PresetSyncRespBean
import com.calverex.light.android.scene.bean.PresetSyncResultRespBean
import com.calverex.sdk.scene.ThingLightSceneSdk

/**
 * 预设同步状态与操作
 */
object LightPresetActionManager {

    /**
     * Volatile, so a status written on one thread is seen by reads on another.
     */
    @Volatile
    private var syncStatus: SYNC_STATUS = SYNC_STATUS.SYNC_STATUS_WAIT

    @JvmStatic
    fun getSyncStatus(): SYNC_STATUS = syncStatus

    @JvmStatic
    fun setSyncStatus(status: SYNC_STATUS) {
        syncStatus = status
    }

    /** A new room or a page refresh starts from waiting. */
    @JvmStatic
    fun reset() {
        syncStatus = SYNC_STATUS.SYNC_STATUS_WAIT
    }

    /** Unbinding is not offered while a sync runs or is forbidden. */
    @JvmStatic
    fun isUnbindDisabled(): Boolean =
        syncStatus == SYNC_STATUS.SYNC_STATUS_ING || syncStatus == SYNC_STATUS.SYNC_STATUS_FORBIDDEN

    /**
     * Reads the room's sync result; what comes back does not update syncStatus here.
     */
    @JvmStatic
    fun fetchSyncResult(homeId: Long, roomId: Long, callback: IThingLightResultCallback<PresetSyncResultRespBean>) {
        ThingLightSceneSdk.getLightPresetManagerInstance().getPresetSyncResult(homeId, roomId, callback)
    }

    @JvmStatic
    fun issuePresetData(homeId: Long, roomId: Long, callback: IThingLightResultCallback<PresetSyncRespBean>) {
        ThingLightSceneSdk.getLightPresetManagerInstance().issuePresetData(homeId, roomId, callback)
    }

    /**
     * serialNo and productId go to the SDK as given, nulls included.
     */
    @JvmStatic
    fun removePresetInstanceRelation(
        homeId: Long,
        roomId: Long,
        serialNo: String?,
        productId: String?,
        callback: IThingLightResultCallback<Boolean>
    ) {
        ThingLightSceneSdk.getLightPresetManagerInstance()
            .removePresetInstanceRelation(homeId, roomId, serialNo, productId, callback)
    }
}
