/*
 * Holds one room's devices and scenes and groups the devices into tabs keyed by tab order.
 * handleTabData rebuilds deviceDataByTab from deviceList and the tab definitions. getTabList and
 * hasSameDevices both read that map, so they depend on handleTabData having run.
 */
package com.calverex.smart.homepage.light.room.dpc.bean

import com.calverex.light.android.scene.bean.LightDeviceTabListBean
import com.calverex.light.android.scene.bean.PresetDeviceTemplateBean
import com.calverex.smart.home.sdk.bean.RoomInfoBean
import com.calverex.smart.homepage.light.room.bean.RoomDeviceBean
import com.calverex.smart.homepage.light.util.LightHomeUtil

/**
 * 包含设备列表、场景列表和预设列表
 */
data class LightRoomDeviceDataBean(
    var deviceList: List<RoomDeviceBean>?,
    var sceneList: List<RoomInfoBean.SceneInRoom>?,
    var roomId: Long,
    var useCache: Boolean,
) {
    /**
     * getPresetBean returns this same list, so callers share it; setPresetBean replaces its
     * contents in place.
     */
    private val presetList = ArrayList<PresetDeviceTemplateBean>()
    val deviceDataByTab = LinkedHashMap<Int, MutableList<RoomDeviceBean>>()

    fun getPresetBean(): ArrayList<PresetDeviceTemplateBean> {
        return presetList
    }

    fun showUngrouped(): Boolean {
        return false
    }

    fun getTabList(): List<Int> {
        return ArrayList<Int>().apply {
            if (showUngrouped()) {
                add(SHOW_UNGROUPED)
            }
            addAll(deviceDataByTab.keys)
        }
    }

    fun handleTabData(tabData: ArrayList<LightDeviceTabListBean>) {
        deviceDataByTab.clear()
        // With tabs disabled, all devices go into a single tab keyed 0, and a null or empty list
        // leaves the map empty.
        if (!LightHomeUtil.isDeviceTabEnabled()) {
            val devices = deviceList.orEmpty()
            if (devices.isNotEmpty()) {
                deviceDataByTab[0] = ArrayList(devices)
            }
            return
        }
        tabData.forEach {
            deviceDataByTab[it.tabOrder] = arrayListOf()
        }

        deviceList?.forEach { devInfo ->
            val icon = LightHomeUtil.getDeviceCategory(devInfo.uiBean)
            if (icon != null) {
                // A device joins every tab whose categories contain its category, so it can appear
                // in several tabs; a device with a null category skips this step.
                tabData.forEach {
                    if (it.supportCategories.contains(icon)) {
                        deviceDataByTab[it.tabOrder]?.add(devInfo)
                    }
                }
            }
        }

        // 不属于任何分组的设备放到最后一个分组中
        tabData.lastOrNull()?.let {
            // For example, tabs 1 and 2 with device A matching tab 1 and device B matching none
            // give {1:[A], 2:[B]}.
            val tabOrder = it.tabOrder
            deviceDataByTab[tabOrder]?.addAll(
                deviceList.orEmpty().filter { !deviceDataByTab.values.flatten().contains(it) },
            )
        }

        // 删除空分组
        deviceDataByTab.entries.removeIf { it.value.isEmpty() }
    }

    /**
     * 判断设备数组是否一致
     */
    fun hasSameDevices(observable: LightRoomDeviceDataBean?): Boolean {
        if (observable == null || showUngrouped() != observable.showUngrouped()) return false
        val otherMap = observable.deviceDataByTab
        if (deviceDataByTab.keys.size != otherMap.keys.size) return false
        deviceDataByTab.keys.forEach { tabOrder ->
            val devices = deviceDataByTab[tabOrder]
            val otherDevices = otherMap[tabOrder]
            // A tab missing from the other map gives a null size there, which differs from this
            // side's size, so the method returns false.
            if (devices?.size != otherDevices?.size) return false
            devices?.forEachIndexed { index, device ->
                if (!device.isSameId(otherDevices?.get(index))) return false
            }
        }
        return true
    }

    fun setPresetBean(presets: List<PresetDeviceTemplateBean>) {
        presetList.clear()
        presetList.addAll(presets)
    }

    companion object {
        const val SHOW_UNGROUPED = 10
    }
}
