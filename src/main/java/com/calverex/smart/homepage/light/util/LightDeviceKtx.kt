package com.calverex.smart.homepage.light.util

import com.calverex.smart.device.list.api.bean.ui.HomeItemUIBean
import com.calverex.smart.device.list.api.util.ConfigUtil
import com.calverex.smart.home.sdk.ThingHomeDataManager

/**
 * A group, or a device that the home holds, is controlled from its card; anything else opens the
 * shortcut dialog.
 */
fun isCommonDevice(item: HomeItemUIBean): Boolean {
    if (item.isGroup) return true
    val id = item.id ?: return false
    return ConfigUtil.isDeviceId(id) && ThingHomeDataManager.getInstance().getDeviceBean(ConfigUtil.getDevId(id)) != null
}
