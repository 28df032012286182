/*
 * Drives the create-group page: it lists the rooms of the home holding a room id, offers built-in
 * or uploaded icons, tracks checks on lights and groups, and writes the group into the home beans
 * of the SDK data instance. Check state lives on the DevCheckBean objects. The presenter keeps
 * only the list from the last toggleDevice, which it uses for the next button, and the group
 * chosen to join. Every view call goes through the nullable view, so callbacks after onDestroy are
 * dropped.
 */
package com.calverex.smart.light.group.presenter

import android.app.Activity
import android.app.Application
import android.content.Context
import android.net.Uri
import com.calverex.smart.home.sdk.ThingHomeSdk
import com.calverex.smart.home.sdk.bean.HomeBean
import com.calverex.smart.home.ui.light.R
import com.calverex.smart.interior.device.bean.GroupIcon
import com.calverex.smart.light.group.base.AreaCheckBean
import com.calverex.smart.light.group.base.DevCheckBean
import com.calverex.smart.light.group.device.manager.util.LightDeviceUtils
import com.calverex.smart.light.group.view.ILightGroupView
import com.calverex.smart.rpc.model.UploadFileModel
import com.calverex.smart.sdk.bean.GroupBean

/**
 * Creates a light group from the lights of a room of the home, or adds them to a group of that room,
 * in the home data store.
 */
class LightGroupCreatePresenter(
    private val context: Context,
    private var view: ILightGroupView?
) {
    private var iconKey: String? = null

    /**
     * Returns the first home whose rooms include roomId, or null. With null, loadAreas shows
     * nothing and createGroup reports "no devices".
     */
    private fun homeOfRoom(roomId: Long): HomeBean? =
        ThingHomeSdk.getDataInstance().homeList.firstOrNull { home -> home.rooms.any { it.roomId == roomId } }

    /**
     * Offers the rooms of the home holding [roomId]; that room comes selected.
     */
    fun loadAreas(roomId: Long) {
        val home = homeOfRoom(roomId) ?: return
        // Each room keeps only its lights, and its group list is copied.
        val areas = home.rooms.map { room ->
            AreaCheckBean(room.roomId, room.name, room.deviceList.filter { LightDeviceUtils.isLight(it) }, ArrayList(room.groupList))
                .apply { isChecked = room.roomId == roomId }
        }
        view?.onAreasLoaded(areas)
    }

    /**
     * The third argument is true only for index 0. For example, the two drawables give the keys
     * light_group_icon_0 and light_group_icon_1.
     */
    private fun groupIcons(): List<GroupIcon> = GROUP_ICONS.mapIndexed { index, res ->
        GroupIcon("res:///$res", "light_group_icon_$index", index == 0)
    }

    fun loadGroupIcons() {
        view?.showDefaultGroupIcon(groupIcons())
    }

    fun onIconClick() {
        view?.showGroupIcons(groupIcons())
    }

    fun setIconKey(key: String?) {
        // Becomes the new group's iconUrl. It is unused when lights join an existing group.
        iconKey = key
    }

    fun uploadIcon(uri: Uri) {
        UploadFileModel(context.applicationContext as Application).uploadFile(uri, object : UploadFileModel.UploadCallback {
            override fun onSuccess(data: UploadFileModel.FileUploadData) {
                view?.onIconUploaded(uri, data)
            }

            override fun onError(code: String, message: String?) {
                view?.onErrorMessage(code, message.orEmpty())
            }
        })
    }

    /**
     * True while an existing group is checked: the lights then join it and no name is asked.
     */
    fun isJoinGroup(): Boolean = joinGroup != null

    /**
     * The group row checked for joining. It is cleared only when uncheckDevice gets that same bean
     * or checkDevice picks another group.
     */
    private var joinGroup: DevCheckBean? = null

    private var items: List<DevCheckBean> = emptyList()

    fun toggleDevice(list: List<DevCheckBean>?, position: Int) {
        // Stored so refreshSelection can tell whether anything is checked. Direct checkDevice or
        // uncheckDevice calls use the list from the last toggle.
        items = list.orEmpty()
        val bean = items.getOrNull(position) ?: return
        if (bean.isChecked) uncheckDevice(bean) else checkDevice(bean)
    }

    fun checkDevice(bean: DevCheckBean) {
        bean.isChecked = true
        if (bean.type == DevCheckBean.TYPE_GROUP) {
            // Unchecks the previously chosen group, but not when the same bean is checked again,
            // so only one group is checked through this presenter.
            joinGroup?.takeIf { it !== bean }?.isChecked = false
            joinGroup = bean
        }
        refreshSelection()
    }

    fun uncheckDevice(bean: DevCheckBean) {
        bean.isChecked = false
        if (joinGroup === bean) {
            joinGroup = null
        }
        refreshSelection()
    }

    private fun refreshSelection() {
        view?.setJoinButtonText(joinGroup != null)
        // Next is enabled when any row, light or group, is checked.
        if (items.any { it.isChecked }) view?.enableNextButton() else view?.disableNextButton()
    }

    /**
     * Makes the group (or fills the checked one) with the checked lights, then closes the page.
     */
    fun createGroup(name: String, list: List<DevCheckBean>?, roomId: Long) {
        // Only checked lights are added; a checked group row only picks the target. For example,
        // two lights and one group checked add those two lights to that group.
        val devices = list.orEmpty().filter { it.isChecked && it.type == DevCheckBean.TYPE_DEVICE }
            .mapNotNull { it.deviceBean }
        val home = homeOfRoom(roomId)
        if (home == null || devices.isEmpty()) {
            view?.onRequestFinished(REQUEST_CREATE, "no devices")
            return
        }
        val target = joinGroup?.groupBean
        if (target != null) {
            // Merges and removes duplicates by devId, keeping the existing member's bean when both
            // lists hold the same id.
            target.deviceBeans = (target.deviceBeans + devices).distinctBy { it.devId }
        } else {
            val group = GroupBean()
            group.id = nextGroupId()
            group.name = name
            group.iconUrl = iconKey
            group.deviceBeans = ArrayList(devices)
            // The group goes into both the home's list and the room's list.
            home.groupList.add(group)
            home.rooms.firstOrNull { it.roomId == roomId }?.groupList?.add(group)
        }
        view?.onRequestFinished(REQUEST_CREATE, null)
        (context as? Activity)?.run {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    private fun nextGroupId(): Long {
        val ids = ThingHomeSdk.getDataInstance().homeList.flatMap { it.groupList }.map { it.id }
        // Returns the highest group id across all homes plus one. With no groups it gives
        // FIRST_GROUP_ID; for example, ids 1000 and 1004 give 1005.
        return (ids.maxOrNull() ?: FIRST_GROUP_ID - 1) + 1
    }

    fun onDestroy() {
        view = null
    }

    private companion object {
        const val REQUEST_CREATE = "create_group"
        const val FIRST_GROUP_ID = 1000L
        val GROUP_ICONS = intArrayOf(R.drawable.light_group_icon_lamp, R.drawable.light_group_icon_strip)
    }
}
