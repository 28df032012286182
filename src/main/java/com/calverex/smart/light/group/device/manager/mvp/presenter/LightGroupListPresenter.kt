/*
 * Reads the group and the home's lights from the SDK data instance on each reload and splits the
 * lights by membership into the view's two lists. reloadData runs from init, so the view is filled
 * during construction. save takes the view's selection and overwrites the group's members unless
 * pairing, then returns the chosen ids to the calling activity. Each entry point returns at once
 * after onDestroy clears the view.
 */
package com.calverex.smart.light.group.device.manager.mvp.presenter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.calverex.group_usecase_api.bean.GroupDeviceDetailBean
import com.calverex.smart.home.sdk.ThingHomeSdk
import com.calverex.smart.light.group.device.manager.mvp.contract.IGroupListView
import com.calverex.smart.light.group.device.manager.mvp.contract.ILightGroupListPresenter
import com.calverex.smart.light.group.device.manager.util.LightDeviceUtils
import com.calverex.smart.sdk.bean.DeviceBean
import com.calverex.smart.sdk.bean.GroupBean

/**
 * Lists the home's lights in two parts, those in the group and the others, and saves the group's new
 * members into the home data. A pairing entry has no group yet: it hands the chosen device ids back.
 */
class LightGroupListPresenter(
    private val context: Context,
    private var view: IGroupListView?,
    private val extras: Bundle,
    private val pairing: Boolean
) : ILightGroupListPresenter {

    init {
        reloadData()
    }

    private fun group(): GroupBean? {
        // A missing groupId reads as -1, meaning no group. The title then comes from the name
        // extra, and every light lands in the found list.
        val groupId = extras.getLong(EXTRA_GROUP_ID, -1L)
        return if (groupId < 0) null else ThingHomeSdk.getDataInstance().getGroupBean(groupId)
    }

    private fun homeDevices(): List<DeviceBean> {
        val data = ThingHomeSdk.getDataInstance()
        val homeId = extras.getLong(EXTRA_HOME_ID, -1L)
        // Without a homeId, the lights of every home are listed. An unknown homeId yields none,
        // and the empty state is shown.
        val homes = if (homeId >= 0) listOfNotNull(data.getHomeBean(homeId)) else data.homeList
        return homes.flatMap { data.getHomeDeviceList(it.homeId) ?: emptyList() }
            .filter { LightDeviceUtils.isLight(it) }
    }

    override fun reloadData() {
        val view = view ?: return
        view.showRefreshing()
        val group = group()
        view.setGroupTitle(group?.name ?: extras.getString(EXTRA_GROUP_NAME).orEmpty())
        // A group with no device list counts as having no members.
        val memberIds = group?.deviceBeans?.map { it.devId }?.toSet() ?: emptySet()
        val devices = homeDevices()
        if (devices.isEmpty()) {
            view.showEmptyState()
        } else {
            val added = devices.filter { it.devId in memberIds }.map { GroupDeviceDetailBean(it, true) }
            val found = devices.filter { it.devId !in memberIds }.map { GroupDeviceDetailBean(it, false) }
            view.setDeviceLists(added, found)
        }
        // Runs after either branch, so the refreshing state always ends.
        view.hideRefreshing()
    }

    override fun save() {
        val view = view ?: return
        val selected = view.getSelectedDevices().map { it.deviceBean }
        val group = group()
        if (!pairing && group != null) {
            // Replaces the whole member list, so devices left unchecked in the view drop out of
            // the group.
            group.deviceBeans = ArrayList(selected)
        }
        // Without an Activity context, the members may already be changed, but no result is sent
        // and the page stays open.
        val activity = context as? Activity ?: return
        val data = Intent().putStringArrayListExtra(EXTRA_DEV_IDS, ArrayList(selected.map { it.devId }))
        activity.setResult(Activity.RESULT_OK, data)
        activity.finish()
    }

    override fun onDestroy() {
        view = null
    }

    companion object {
        const val EXTRA_GROUP_ID = "groupId"
        const val EXTRA_HOME_ID = "homeId"
        const val EXTRA_GROUP_NAME = "groupName"
        const val EXTRA_DEV_IDS = "devIds"
    }
}
