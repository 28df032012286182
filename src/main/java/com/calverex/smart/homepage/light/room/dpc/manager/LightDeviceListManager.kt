/*
 * Turns each room load from LightRoomDataManager into a LightRoomDeviceDataBean with tab data
 * applied. The latest bean is kept as currentData and handed to every listener. It listens to room
 * data only while it has listeners of its own: adding one subscribes, and removing the last one
 * unsubscribes.
 */
package com.calverex.smart.homepage.light.room.dpc.manager

import com.calverex.smart.device.list.api.util.ConfigUtil
import com.calverex.smart.home.adv.api.bean.room.RoomDeviceItemBean
import com.calverex.smart.home.sdk.ThingHomeSdk
import com.calverex.smart.homepage.light.room.bean.RoomDeviceBean
import com.calverex.smart.homepage.light.room.dpc.bean.LightRoomDeviceDataBean
import java.util.concurrent.CopyOnWriteArrayList

/**
 * 房间设备列表：把房间数据整理成按分类的设备列表，分发给监听者
 */
object LightDeviceListManager : LightRoomDataManager.RoomDataListener {

    private val listeners = CopyOnWriteArrayList<LightDeviceListListener>()

    /** The device list of the room loaded last, or null before the first load. */
    var currentData: LightRoomDeviceDataBean? = null
        private set

    @JvmStatic
    fun addListener(listener: LightDeviceListListener) {
        // addIfAbsent keeps one entry per listener, so adding the same listener twice needs only
        // one remove.
        listeners.addIfAbsent(listener)
        LightRoomDataManager.addListener(this)
    }

    @JvmStatic
    fun removeListener(listener: LightDeviceListListener) {
        listeners.remove(listener)
        if (listeners.isEmpty()) {
            LightRoomDataManager.removeListener(this)
        }
    }

    override fun onRoomDataLoaded(roomDataBean: RoomDataBean) {
        // Items that are not RoomDeviceItemBean, or that have no uiBean, are dropped.
        val devices = roomDataBean.deviceList.mapNotNull { (it as? RoomDeviceItemBean)?.uiBean }
            .map { RoomDeviceBean(it) }
        val dataBean = LightRoomDeviceDataBean(devices, roomDataBean.sceneList, roomDataBean.roomId, roomDataBean.useCache)
        dataBean.handleTabData(LightTabDataManager.tabList)
        // Set before the listeners run, so a listener that reads currentData sees this load.
        currentData = dataBean
        listeners.forEach { it.onDeviceDataApplied(dataBean) }
    }

    /** Whether a device (not a group) of the current room is offline in the home store. */
    @JvmStatic
    fun hasOfflineDevice(): Boolean {
        val data = ThingHomeSdk.getDataInstance()
        return currentData?.deviceList.orEmpty().any { bean ->
            val ui = bean.uiBean ?: return@any false
            // A device missing from the home store also counts as offline, since a null isOnline
            // is not true; groups are skipped.
            !ui.isGroup && data.getDeviceBean(ConfigUtil.getDevId(ui.id))?.isOnline != true
        }
    }

    interface LightDeviceListListener {
        fun onDeviceDataApplied(dataBean: LightRoomDeviceDataBean)
    }
}
