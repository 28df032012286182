/*
 * Builds the rows of one room page from the current home's device data and that room's stored
 * scenes, and returns them through a callback. The rows go: the scene hint and its scenes, the
 * shown devices, then the hidden hint and the hidden devices. When none of these exist, a single
 * empty-room row stands in for them. The two hint flags decide, on the next load, whether the rows
 * under each hint are included. The scenes of the last load are kept for getSceneData.
 */
package com.calverex.smart.rooms.devices

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import com.calverex.smart.common.ktx.serviceOf
import com.calverex.smart.commonbiz.api.family.AbsFamilyService
import com.calverex.smart.device.list.api.bean.IRoomUIBean
import com.calverex.smart.device.list.api.service.AbsDeviceDataService
import com.calverex.smart.home.adv.R
import com.calverex.smart.home.adv.SimpleCallback
import com.calverex.smart.home.adv.api.bean.room.RoomDeviceItemBean
import com.calverex.smart.home.adv.api.bean.room.RoomEmptyItemBean
import com.calverex.smart.home.adv.api.bean.room.RoomHintItemBean
import com.calverex.smart.home.adv.api.bean.room.RoomItemBean
import com.calverex.smart.home.adv.api.bean.room.RoomSceneItemBean
import com.calverex.smart.home.sdk.bean.RoomInfoBean
import com.calverex.smart.homepage.light.room.dpc.plugin.LightRoomDataSource

/**
 * The rows of a room of the current home: its scenes under a folding hint, its devices and
 * groups, then its hidden devices under a second folding hint.
 */
class RoomDeviceModel(
    private val context: Context,
    private val lifecycleOwner: LifecycleOwner,
    private val scrollAction: Boolean
) {

    /**
     * Scenes start unfolded.
     */
    private var firstHintOpen = true
    /**
     * Hidden devices start folded.
     */
    private var secondHintOpen = false
    private val scenes = ArrayList<RoomInfoBean.SceneInRoom>()

    fun loadRoomItems(room: IRoomUIBean, cache: Boolean, batch: Boolean, callback: SimpleCallback<List<RoomItemBean>>) {
        // With no family service or no current home the id is 0, so the load fails with code -1
        // before any data is read.
        val homeId = serviceOf(AbsFamilyService::class)?.getCurrentHomeId() ?: 0L
        if (homeId <= 0L) {
            callback.onFailure("-1", "no current home")
            return
        }
        // A non-cache load first asks the device data to refresh.
        if (!cache) reload()
        LightRoomDataSource().loadRoomDevices(homeId, room.id) { devices ->
            val roomScenes = LightRoomDataSource.getRoomScenes(room.id).orEmpty()
            // Replaced on every load, so getSceneData follows the room last loaded.
            scenes.clear()
            scenes.addAll(roomScenes)
            val items = ArrayList<RoomItemBean>()
            if (roomScenes.isNotEmpty()) {
                // The hint row stays while folded; only the scene rows under it depend on
                // firstHintOpen.
                items.add(RoomHintItemBean(4, context.getString(R.string.home_adv_room_hint_scenes), firstHintOpen))
                if (firstHintOpen) roomScenes.forEach { items.add(RoomSceneItemBean(it)) }
            }
            // Devices with no UI bean are dropped, and the rest are split by isHide, each part
            // keeping its order. Example: A (shown), B (hidden), C (shown) give rows A, C, then
            // the hidden hint, then B only while the second hint is open.
            val (hidden, shown) = devices.mapNotNull { it.uiBean }.partition { it.isHide }
            shown.forEach { items.add(RoomDeviceItemBean(1, it, true)) }
            if (hidden.isNotEmpty()) {
                items.add(RoomHintItemBean(5, context.getString(R.string.home_adv_room_hint_hidden), secondHintOpen))
                if (secondHintOpen) hidden.forEach { items.add(RoomDeviceItemBean(1, it, false)) }
            }
            if (items.isEmpty()) {
                val role = serviceOf(AbsFamilyService::class)?.getMemberRole(homeId) ?: 0
                // Passes true for role 1 or higher; a missing family service counts as role 0.
                items.add(RoomEmptyItemBean(room.id, room.name, role >= 1))
            }
            callback.onSuccess(items)
        }
    }

    /**
     * Reloads the device data of the current home.
     */
    fun reload() {
        // Does nothing when the device data service or its API is absent.
        serviceOf(AbsDeviceDataService::class)?.getDeviceDataApi()?.refresh()
    }

    fun clear() {
        scenes.clear()
    }

    fun setFirstHintOpen(open: Boolean) {
        firstHintOpen = open
    }

    fun setSecondHintOpen(open: Boolean) {
        secondHintOpen = open
    }

    /**
     * Returns a copy, so callers cannot change the kept scenes.
     */
    fun getSceneData(): ArrayList<RoomInfoBean.SceneInRoom> = ArrayList(scenes)
}
