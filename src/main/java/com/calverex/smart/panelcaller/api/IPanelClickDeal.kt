package com.calverex.smart.panelcaller.api

import com.calverex.smart.sdk.bean.GroupBean

/**
 * Takes a group's panel click before the panel opens, when the group has no devices.
 */
interface IPanelClickDeal {

    fun handleEmptyGroup(groupBean: GroupBean)
}
