/*
 * Callbacks through which SwitchServiceAreaPresenter shows region lists, dialogs, the current area
 * and the next step of a switch.
 */
package com.calverex.smart.personal.change.service.area.view

import com.calverex.smart.personal.change.service.area.bean.UserMultiRegionIndexBean

interface ISwitchServiceAreaView {
    fun setRegionList(list: List<UserMultiRegionIndexBean>)

    fun showDeviceCountDialog(count: Int)

    fun showNoAreaDialog()

    fun showCurrentArea(areaName: String)

    fun onSwitchServer(currentServer: String, targetServer: String)

    fun confirmSwitch()
}
