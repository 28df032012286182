/*
 * Sends room item analytics through StatUtil. Exposure events are deduplicated per room and
 * position for the life of the instance, while interaction events go out on every call, and the
 * device-specific overload simply forwards to the general one.
 */
package com.calverex.smart.rooms

import androidx.recyclerview.widget.RecyclerView
import com.calverex.smart.home.adv.api.InteractionType
import com.calverex.smart.home.adv.api.bean.room.RoomDeviceItemBean
import com.calverex.smart.home.adv.api.bean.room.RoomItemBean
import com.calverex.smart.homepage.utils.StatUtil
import com.calverex.smart.iternal.IRoomDevicesViewModel

/**
 * Reports which items of a room page were seen and what the user did with them.
 */
class RoomExposure {

    /**
     * Keys have the form roomId_position; the set only grows, so a position is reported once per
     * instance even if its item changes.
     */
    private val exposed = HashSet<String>()

    fun reportExposure(position: Int, adapter: RecyclerView.Adapter<*>?, viewModel: IRoomDevicesViewModel) {
        // Negative positions, such as RecyclerView's -1 for no position, and a missing adapter
        // send nothing.
        if (position < 0 || adapter == null) return
        val key = "${viewModel.roomId}_$position"
        // add returns false for a key already seen, so room 5 position 2 is logged once, under the
        // key 5_2.
        if (exposed.add(key)) {
            StatUtil.trackEvent("room_item_exposure", mapOf("roomId" to viewModel.roomId.toString(), "position" to position.toString()))
        }
    }

    fun reportInteraction(
        position: Int,
        data: RoomDeviceItemBean,
        roomId: Long,
        viewModel: IRoomDevicesViewModel,
        type: InteractionType,
        switchCount: Int?,
        extra: String?
    ) = reportItemInteraction(position, data, roomId, viewModel, type, switchCount, extra)

    fun reportItemInteraction(
        position: Int,
        data: RoomItemBean,
        roomId: Long?,
        viewModel: IRoomDevicesViewModel,
        type: InteractionType,
        switchCount: Int?,
        extra: String?
    ) {
        // A null roomId falls back to the view model's room id.
        val values = hashMapOf(
            "roomId" to (roomId ?: viewModel.roomId).toString(),
            "position" to position.toString(),
            "type" to type.name,
            "itemType" to data.type.toString()
        )
        // Only device items add an id, which is empty when the UI bean's id is null.
        if (data is RoomDeviceItemBean) values["id"] = data.uiBean.id.orEmpty()
        switchCount?.let { values["switchCount"] = it.toString() }
        extra?.let { values["extra"] = it }
        StatUtil.trackEvent("room_item_interaction", values)
    }
}
