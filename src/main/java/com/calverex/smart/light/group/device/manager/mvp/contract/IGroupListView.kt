/*
 * View side of the group member page: it takes the title, the two device lists and the refresh
 * state, and gives back the selected devices.
 */
package com.calverex.smart.light.group.device.manager.mvp.contract

import com.calverex.group_usecase_api.bean.GroupDeviceDetailBean

interface IGroupListView {
    fun setGroupTitle(title: String)

    fun showEmptyState()

    fun setDeviceLists(addBeanList: List<GroupDeviceDetailBean>, foundBeanList: List<GroupDeviceDetailBean>)

    fun getSelectedDevices(): List<GroupDeviceDetailBean>

    fun showRefreshing()

    fun hideRefreshing()
}
