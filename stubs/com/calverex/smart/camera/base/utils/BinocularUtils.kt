// Stand-in for the maker's camera base library: binocular cameras (meta "binocular" = true) and their lens sub-devices from the home data cache.
package com.calverex.smart.camera.base.utils

import android.content.Context
import com.calverex.smart.home.sdk.ThingHomeDataManager
import com.calverex.smart.sdk.bean.DeviceBean

fun DeviceBean?.isBinocular(): Boolean = this?.meta?.get("binocular") == true

object BinocularUtils {

    private val subDevList = mutableListOf<DeviceBean>()

    @JvmStatic
    fun clearSubDevList() {
        subDevList.clear()
    }

    @JvmStatic
    fun getSubDevList(context: Context?, devId: String, callback: () -> Unit) {
        val home = ThingHomeDataManager.getInstance().getHomeList().firstOrNull { home ->
            ThingHomeDataManager.getInstance().getHomeDeviceList(home.homeId).any { it.devId == devId }
        }
        if (home != null) {
            subDevList.addAll(ThingHomeDataManager.getInstance().getHomeDeviceList(home.homeId).filter { it.parentId == devId })
        }
        callback()
    }
}
