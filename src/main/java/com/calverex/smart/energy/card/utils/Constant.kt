/*
 * Builds thingSmart route URLs for two mini apps, the repair panel and the energy flex dialog,
 * adding the device id as a query parameter through Uri.Builder. The mini-app builders fall back
 * to the bare URL for a null or blank id. The panel and dialog builders return null in that case
 * instead.
 */
package com.calverex.smart.energy.card.utils

import android.net.Uri
import kotlin.jvm.JvmStatic

/**
 * 能量插件常量
 */
object Constant {
    /**
     * 小程序唯一编码
     */
    private const val MINI_APP_UNIQUE_CODE = "entryopnv6i40ot6tq"
    
    /**
     * 另一小程序唯一编码
     */
    private const val MINI_APP_UNIQUE_CODE_ALT = "entrye6hlaqxps3uvw"

    /**
     * 构建另一小程序跳转 URL（带 devId 参数）
     */
    @JvmStatic
    fun buildMiniAppUrlAlt(deviceId: String?): String {
        val base = "thingSmart://miniApp?uniqueCode=$MINI_APP_UNIQUE_CODE_ALT"
        // A blank id leaves the base untouched rather than adding an empty devId.
        if (deviceId.isNullOrBlank()) return base
        // appendQueryParameter encodes the value and adds it after uniqueCode, so an id like a b
        // becomes devId=a%20b.
        return Uri.parse(base).buildUpon()
            .appendQueryParameter("devId", deviceId)
            .build()
            .toString()
    }

    /**
     * 构建小程序跳转 URL（带 devId 参数）
     */
    @JvmStatic
    fun buildMiniAppUrl(deviceId: String?): String {
        val baseUrl = "thingSmart://miniApp?uniqueCode=$MINI_APP_UNIQUE_CODE"
        if (deviceId.isNullOrBlank()) return baseUrl
        return Uri.parse(baseUrl).buildUpon()
            .appendQueryParameter("devId", deviceId)
            .build()
            .toString()
    }

    /**
     * 构建维修面板路由 URL
     *
     * 示例：thingSmart://panel?devId=xxx&miniPagePath=pages%2Frepair%2Findex
     */
    @JvmStatic
    fun buildRepairPageUrl(devId: String?): String? {
        if (devId.isNullOrBlank()) return null
        return Uri.parse("thingSmart://panel").buildUpon()
            .appendQueryParameter("devId", devId)
            .appendQueryParameter("miniPagePath", "pages/repair/index")
            .build()
            .toString()
    }

    /**
     * 构建能量弹性弹窗 URL
     *
     * 示例：thingSmart://RouterEnergyflexDialog?devId=xxx
     */
    @JvmStatic
    fun buildEnergyFlexDialogUrl(devId: String?): String? {
        // Null here means there is no route, which callers must handle, unlike with the mini-app
        // builders.
        if (devId.isNullOrBlank()) return null
        return Uri.parse("thingSmart://RouterEnergyflexDialog").buildUpon()
            .appendQueryParameter("devId", devId)
            .build()
            .toString()
    }
}
