package com.calverex.smart.rooms.devices

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.calverex.smart.iternal.IRoomDevicesViewModel

/**
 * A row of a room page bound to one kind of item.
 */
abstract class BaseViewHolder<T>(itemView: View, val viewModel: IRoomDevicesViewModel?) :
    RecyclerView.ViewHolder(itemView) {

    abstract fun bindData(data: T)
}
