/*
 * Binds the empty-room row. It shows or hides the add-device button according to the item's flag,
 * wires the button to the view model's addDevice for this room, and sets the button text from a
 * format string filled with the room name.
 */
package com.calverex.smart.rooms.devices

import android.view.View
import android.widget.TextView
import com.calverex.smart.home.adv.R
import com.calverex.smart.home.adv.api.bean.room.RoomEmptyItemBean
import com.calverex.smart.iternal.IRoomDevicesViewModel

class EmptyViewHolder(view: View, viewModel: IRoomDevicesViewModel?) :
    BaseViewHolder<RoomEmptyItemBean>(view, viewModel) {

    private val addDeviceButton = view.findViewById<TextView>(R.id.tv_add_device)
    override fun bindData(data: RoomEmptyItemBean) {
        addDeviceButton.visibility = if (data.isShowAddButton) {
            View.VISIBLE
        } else {
            View.GONE
        }
        addDeviceButton.setOnClickListener {
            // roomId is converted to Long here, and the click does nothing when viewModel is null.
            viewModel?.addDevice(it.context, data.roomId.toLong())

        }
        val openGroupControlTipFormat = addDeviceButton.context.getString(R.string.room_edit_button)
        val tip = String.format(openGroupControlTipFormat, data.name)
        addDeviceButton.text = tip
    }
}
