package com.calverex.smart.activator.ui.kit.utils

import android.content.Context
import com.calverex.smart.activator.ui.kit.bean.WifiPopItem
import com.calverex.smart.android.common.scanhelper.bean.WifiScanBean

object WifiItemTransformUtils {

    /**
     * One item per network name, the strongest signal first; hidden (blank) names are left out.
     */
    fun toWifiItems(context: Context, list: List<WifiScanBean>?): List<WifiPopItem.WifiItem> {
        return list.orEmpty()
            .filter { !it.ssid.isNullOrBlank() }
            .sortedByDescending { it.level }
            .distinctBy { it.ssid }
            .map { WifiPopItem.WifiItem(it.ssid, it.level) }
    }
}
