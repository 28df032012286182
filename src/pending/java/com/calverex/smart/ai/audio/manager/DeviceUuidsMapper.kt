/*
 * Keeps an in-memory map from device id to DeviceUuids. A put replaces any earlier entry for that
 * id and logs the new value as JSON.
 */
package com.calverex.smart.ai.audio.manager

import com.alibaba.fastjson.JSON
import com.calverex.smart.android.common.utils.L
import java.util.HashMap
import kotlin.Pair

object DeviceUuidsMapper {
    private val TAG = "AIBUDS_AUDIO_DeviceUuidsMapper"
    /**
     * 设备对应的uuids
     */

    private val uuidsCache = HashMap<String, DeviceUuids>()

    /**
     * Returns null when no entry exists for devId.
     */
    fun getUuidPair(devId: String): Pair<String, String>? {
        return uuidsCache[devId]?.toPair()
    }

    fun putUuids(devId: String, uuids: DeviceUuids) {
        L.i(TAG, "put new uuids:${JSON.toJSONString(uuids)}")
        uuidsCache[devId] = uuids
    }

    fun removeUuids(devId: String) {
        uuidsCache.remove(devId)
    }

}
