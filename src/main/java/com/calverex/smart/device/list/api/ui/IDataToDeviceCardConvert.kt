package com.calverex.smart.device.list.api.ui

import com.calverex.smart.device.list.api.bean.ui.HomeItemUIBean
import com.calverex.smart.uibizcomponents.home.devicecard.api.IHomeDeviceCardUIBean

/**
 * Puts a device list item onto a device card.
 */
interface IDataToDeviceCardConvert {

    fun setDataToDeviceCardUIBean(
        bean: HomeItemUIBean,
        uiBean: IHomeDeviceCardUIBean,
        data: List<Any>?,
        controller: IDeviceListController?
    )
}
