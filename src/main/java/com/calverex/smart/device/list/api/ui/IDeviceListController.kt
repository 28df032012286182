/*
 * An interface only: it declares the page's activity accessors, an add-device entry with three
 * overloads, scene and shortcut actions, hidden-device tips, item taps and switch actions, and
 * each action about one card takes that card's HomeItemUIBean.
 */
package com.calverex.smart.device.list.api.ui

import androidx.fragment.app.FragmentActivity
import com.calverex.smart.device.list.api.bean.ClientDpUiBean
import com.calverex.smart.device.list.api.bean.ui.HomeItemUIBean
import com.calverex.smart.device.list.api.bean.ui.HomeUIHideTip

/**
 * Handles the user's actions on the device list of the current page.
 */
interface IDeviceListController {

    fun getActivity(): FragmentActivity?

    fun addActivity(activity: FragmentActivity)

    fun isSupportAddDevice(): Boolean

    fun onAddDeviceClick()

    fun onAddDeviceClick(isAddToDefaultRoom: Boolean)

    /**
     * This overload takes a room id; the other two take nothing or a default-room flag.
     */
    fun onAddDeviceClick(roomId: Long)

    fun onAddSceneClick()

    fun onDeviceSceneClick(bean: HomeItemUIBean)

    fun onDeviceShortcutsBottomDialog(bean: HomeItemUIBean)

    /**
     * Unlike the bottom-dialog entry above, this one takes both the card and one of its data point
     * UI beans.
     */
    fun onDeviceShortcutsClick(bean: HomeItemUIBean, data: ClientDpUiBean)

    fun onHideAllDevGoDevManager(isGridStyle: Boolean, tip: HomeUIHideTip?)

    fun onShowOrHideDevTag(tip: HomeUIHideTip?)

    fun onItemClick(uiBean: HomeItemUIBean)

    fun onItemLongPressed(uiBean: HomeItemUIBean)

    fun onShareDevManagerClick()

    fun onShowUsefulTools(bean: HomeItemUIBean)

    fun onSwitchClick(uiBean: HomeItemUIBean)

    fun onSwitchClose(uiBean: HomeItemUIBean)

    fun onSwitchOpen(uiBean: HomeItemUIBean)
}
