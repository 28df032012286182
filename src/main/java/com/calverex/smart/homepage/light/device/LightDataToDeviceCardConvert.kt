/*
 * Wraps the list's card converter so that group cards have their offline mark hidden after the
 * wrapped converter has filled the card.
 */
package com.calverex.smart.homepage.light.device

import android.view.View
import com.calverex.smart.device.list.api.bean.ui.HomeItemUIBean
import com.calverex.smart.device.list.api.ui.IDataToDeviceCardConvert
import com.calverex.smart.device.list.api.ui.IDeviceListController
import com.calverex.smart.uibizcomponents.home.devicecard.api.IHomeDeviceCardUIBean

/**
 * The list's converter for light cards: a group card never shows the offline mark.
 */
class LightDataToDeviceCardConvert private constructor(
    private val origin: IDataToDeviceCardConvert
) : IDataToDeviceCardConvert {

    override fun setDataToDeviceCardUIBean(
        bean: HomeItemUIBean,
        uiBean: IHomeDeviceCardUIBean,
        data: List<Any>?,
        controller: IDeviceListController?
    ) {
        origin.setDataToDeviceCardUIBean(bean, uiBean, data, controller)
        // Comes after the origin call, so this is the last visibility set on a group card's
        // offline mark.
        if (bean.isGroup) {
            uiBean.setOfflineViewVisible(View.GONE)
        }
    }

    companion object {
        /**
         * Gives origin back unchanged when it is already this wrapper, so calling create again
         * never nests one wrapper inside another.
         */
        @JvmStatic
        fun create(origin: IDataToDeviceCardConvert): IDataToDeviceCardConvert =
            origin as? LightDataToDeviceCardConvert ?: LightDataToDeviceCardConvert(origin)
    }
}
