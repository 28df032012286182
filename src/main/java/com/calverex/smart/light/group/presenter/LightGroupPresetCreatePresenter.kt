/*
 * Backs the preset group page: it lists rooms, loads the members of the group being edited,
 * handles checks, and saves or removes the group in the home beans of the SDK data instance. Group
 * rows get no special handling; any checked row counts. The next button follows the list kept from
 * the last toggleDevice, so selectDevice and checkDevice rely on a list given earlier. A save ends
 * with onSubmitStateChanged(true) and a dismiss with false.
 */
package com.calverex.smart.light.group.presenter

import android.app.Activity
import android.content.Context
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.device.list.api.util.ConfigUtil
import com.calverex.smart.home.sdk.ThingHomeSdk
import com.calverex.smart.home.sdk.bean.HomeBean
import com.calverex.smart.light.group.base.AreaCheckBean
import com.calverex.smart.light.group.base.DevCheckBean
import com.calverex.smart.light.group.device.manager.util.LightDeviceUtils
import com.calverex.smart.light.group.view.ILightGroupView
import com.calverex.smart.sdk.bean.GroupBean
import com.calverex.smart.sdk.bean.GroupDeviceBean

/**
 * Makes a preset group from the chosen lights of a room, or refills the group being edited, in the
 * home data store.
 */
class LightGroupPresetCreatePresenter(
    private val context: Context,
    private var view: ILightGroupView?
) {
    private var items: List<DevCheckBean> = emptyList()

    private fun homeOfRoom(roomId: Long): HomeBean? =
        ThingHomeSdk.getDataInstance().homeList.firstOrNull { home -> home.rooms.any { it.roomId == roomId } }

    private fun findGroup(groupId: Long): GroupBean? =
        ThingHomeSdk.getDataInstance().homeList.flatMap { it.groupList }.firstOrNull { it.id == groupId }

    fun loadAreas(roomId: Long) {
        val home = homeOfRoom(roomId) ?: return
        // No room comes checked here; isChecked stays false.
        view?.onAreasLoaded(home.rooms.map { room ->
            AreaCheckBean(room.roomId, room.name, room.deviceList.filter { LightDeviceUtils.isLight(it) }, ArrayList(room.groupList))
        })
    }

    /**
     * The lights of the group the page was opened for (extra "groupId"), all checked.
     */
    fun loadGroupDevices() {
        // Without an Activity context or the extra, the id is 0. Nothing is shown unless some
        // group has id 0.
        val groupId = (context as? Activity)?.intent?.getLongExtra("groupId", 0L) ?: 0L
        val group = findGroup(groupId) ?: return
        // A group with no member list gives an empty list.
        view?.onGroupDevicesLoaded(group.deviceBeans.orEmpty().map { device ->
            GroupDeviceBean().apply {
                deviceBean = device
                isChecked = true
            }
        })
    }

    fun toggleDevice(list: List<DevCheckBean>?, position: Int) {
        items = list.orEmpty()
        val bean = items.getOrNull(position) ?: return
        if (bean.isChecked) uncheckDevice(bean) else checkDevice(bean)
    }

    fun selectDevice(bean: DevCheckBean) {
        if (bean.isChecked) uncheckDevice(bean) else checkDevice(bean)
    }

    fun updateDevice(bean: DevCheckBean) {
        // Only re-checks the next button; the bean is not read.
        refreshSelection()
    }

    fun checkDevice(bean: DevCheckBean) {
        bean.isChecked = true
        refreshSelection()
        // Sent only when checking, not when unchecking.
        view?.onDeviceItemCheckChanged(bean)
    }

    fun uncheckDevice(bean: DevCheckBean) {
        bean.isChecked = false
        refreshSelection()
    }

    fun identifyDevice(bean: DevCheckBean) {
        // Only logs the id; nothing is sent to the device.
        L.i(TAG, "identify ${bean.deviceBean?.devId}")
    }

    private fun refreshSelection() {
        if (items.any { it.isChecked }) view?.enableNextButton() else view?.disableNextButton()
    }

    /**
     * Stores the checked lights as the preset group: the edited group (itemId names a group) gets
     * them as its members, otherwise a new group named [name] is added to the room.
     */
    fun savePreset(name: String?, list: List<DevCheckBean>?, roomId: Long, isEdit: Boolean, itemId: String?) {
        // Any checked row with a deviceBean counts, so checked rows without one are skipped.
        val devices = list.orEmpty().filter { it.isChecked }.mapNotNull { it.deviceBean }
        if (devices.isEmpty()) {
            view?.onErrorMessage("IS_BLANK", "no devices")
            return
        }
        // Edits only when itemId is a group id and that group exists. Otherwise a new group is
        // made, even in edit mode.
        val edited = if (isEdit && ConfigUtil.isGroupId(itemId)) findGroup(ConfigUtil.getGroupId(itemId)) else null
        if (edited != null) {
            edited.deviceBeans = ArrayList(devices)
        } else {
            val home = homeOfRoom(roomId)
            if (home == null) {
                view?.onRequestFinished(REQUEST_SAVE, "room $roomId not found")
                return
            }
            val group = GroupBean()
            // Returns the highest id across all homes plus one; with no groups it gives 1000.
            group.id = (ThingHomeSdk.getDataInstance().homeList.flatMap { it.groupList }.maxOfOrNull { it.id } ?: FIRST_GROUP_ID - 1) + 1
            group.name = name
            // The product id is taken from the first checked light.
            group.productId = devices.first().productId
            group.deviceBeans = ArrayList(devices)
            home.groupList.add(group)
            home.rooms.firstOrNull { it.roomId == roomId }?.groupList?.add(group)
        }
        // Both the edit and the new-group paths end here.
        view?.onSubmitStateChanged(true)
    }

    /**
     * Removes the preset group named by [itemId] from the home.
     */
    fun dismissPreset(itemId: String?) {
        if (!ConfigUtil.isGroupId(itemId)) {
            view?.onRequestFinished(REQUEST_DISMISS, "not a group: $itemId")
            return
        }
        val groupId = ConfigUtil.getGroupId(itemId)
        // Removes the id from every home and every room, so the group leaves all of them. An
        // unknown id changes nothing but still reports false.
        ThingHomeSdk.getDataInstance().homeList.forEach { home ->
            home.groupList.removeAll { it.id == groupId }
            home.rooms.forEach { room -> room.groupList.removeAll { it.id == groupId } }
        }
        view?.onSubmitStateChanged(false)
    }

    fun onDestroy() {
        view = null
    }

    private companion object {
        const val TAG = "LightGroupPresetCreatePresenter"
        const val REQUEST_SAVE = "save_preset"
        const val REQUEST_DISMISS = "dismiss_preset"
        const val FIRST_GROUP_ID = 1000L
    }
}
