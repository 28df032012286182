/*
 * Wraps a device list item as card content, so the card list can match cards by the item's id and
 * redraw only when shown fields change.
 */
package com.calverex.smart.home.adv.api.bean

import com.calverex.smart.device.list.api.bean.ui.HomeItemUIBean
import java.io.Serializable

/**
 * The content of a device or group card: the device list's item for it.
 */
class HomeDeviceCardUIBean(val homeItemUIBean: HomeItemUIBean) : HomeCardDataDiff, Serializable {

    override fun isSameObject(other: Any?): Boolean =
        other is HomeDeviceCardUIBean && other.homeItemUIBean.id == homeItemUIBean.id

    /**
     * Compares only the title, icon URL, room name and online state; other fields of the item are
     * not compared.
     */
    override fun hasSameContent(other: Any?): Boolean = other is HomeDeviceCardUIBean &&
            other.homeItemUIBean.title == homeItemUIBean.title &&
            other.homeItemUIBean.iconUrl == homeItemUIBean.iconUrl &&
            other.homeItemUIBean.roomName == homeItemUIBean.roomName &&
            other.homeItemUIBean.isOnline == homeItemUIBean.isOnline

    override fun diff(other: Any?): Any = this
}
