/*
 * Looks up a device's energy setting by its code, and tests whether a string is a usable URL.
 */
package com.calverex.smart.energy.card.utils

import android.webkit.URLUtil
import com.calverex.smart.energy.card.api.bean.EnergySettingExtItem
import com.calverex.smart.energy.card.api.bean.HomeDeviceListItem

/**
 * The device's setting with this code, or null.
 */
fun findSettingItem(item: HomeDeviceListItem?, code: String?): EnergySettingExtItem? {
    // A blank code finds nothing, even if some setting has a blank code. A null item or list also
    // gives null, and the first match in list order wins.
    if (code.isNullOrBlank()) return null
    return item?.energySettingExtMapList?.listIssue?.firstOrNull { it?.code == code }
}

/**
 * Blank strings are rejected before URLUtil is asked.
 */
fun isValidUrl(url: String?): Boolean = !url.isNullOrBlank() && URLUtil.isValidUrl(url)
