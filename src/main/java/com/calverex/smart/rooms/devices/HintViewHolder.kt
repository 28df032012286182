/*
 * Binds a hint row: it sets the hint text, then shows an up arrow when the item is open and a down
 * arrow when it is closed.
 */
package com.calverex.smart.rooms.devices

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.calverex.smart.home.adv.R
import com.calverex.smart.home.adv.api.bean.room.RoomHintItemBean
import com.calverex.smart.iternal.IRoomDevicesViewModel

class HintViewHolder(view:View,viewModel: IRoomDevicesViewModel?) : BaseViewHolder<RoomHintItemBean>(view,viewModel) {
    private val hintView = view.findViewById<TextView>(R.id.hint)
    private val iconView = view.findViewById<ImageView>(R.id.icon)
    override fun bindData(data: RoomHintItemBean) {
        hintView.text = data.hint
        // Both branches set an image, so a recycled view never keeps the arrow of the previous
        // item.
        if (data.isOpen) {
            iconView.setImageResource(R.drawable.ics_home_adv_arrow_up_new)
        } else {
            iconView.setImageResource(R.drawable.ics_home_adv_arrow_down_new)
        }
    }
}
