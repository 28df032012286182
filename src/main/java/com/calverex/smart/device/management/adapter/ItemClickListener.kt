package com.calverex.smart.device.management.adapter

import com.calverex.smart.home.adv.api.bean.DeviceItemUIBean
import com.calverex.smart.device.list.api.bean.ui.HomeItemUIBean

/**
 * Clicks on a device row; each answers whether the row is now selected.
 */
interface ItemClickListener {

    fun onItemClick(bean: DeviceItemUIBean, uiBean: HomeItemUIBean?): Boolean

    fun toggleSelection(bean: DeviceItemUIBean): Boolean
}
