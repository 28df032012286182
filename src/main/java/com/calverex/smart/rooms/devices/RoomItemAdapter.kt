/*
 * Adapts a SimpleList of room rows to a RecyclerView, choosing a holder by each row's type and
 * sending taps to the view model. Each bind casts the holder to BaseViewHolder and passes it the
 * row. The click listeners do not use the bound row; they read the row again at the holder's
 * position at the moment of the tap.
 */
package com.calverex.smart.rooms.devices

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.calverex.smart.home.adv.R
import com.calverex.smart.home.adv.api.SimpleList
import com.calverex.smart.home.adv.api.bean.room.RoomItemBean
import com.calverex.smart.home.adv.api.bean.room.RoomSceneItemBean
import com.calverex.smart.iternal.IRoomDevicesViewModel

/**
 * The rows of a room page: devices (type 1), scenes (2), an empty room (3) and folding hints (4, 5). A tap opens the
 * row; a long press on a device or scene opens its management.
 */
internal class RoomItemAdapter(
    private val list: SimpleList<RoomItemBean>,
    private val viewModel: IRoomDevicesViewModel
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int = list.getItemCount()

    /**
     * The row type doubles as the view type, so onCreateViewHolder must handle every type the
     * model emits.
     */
    override fun getItemViewType(position: Int): Int = list.getItem(position).type

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // A type outside 1 to 5 throws, so a new row type needs a holder here first.
        return when (viewType) {
            1 -> DeviceViewHolder(inflater.inflate(R.layout.home_adv_room_item_device, parent, false), viewModel)
            2 -> SceneViewHolder(inflater.inflate(R.layout.home_adv_room_item_scene, parent, false), viewModel)
            3 -> EmptyViewHolder(inflater.inflate(R.layout.home_adv_room_item_empty, parent, false), viewModel)
            // Both hints share one layout and holder; the row's type tells them apart.
            4, 5 -> HintViewHolder(inflater.inflate(R.layout.home_adv_room_item_hint, parent, false), viewModel)
            else -> throw IllegalArgumentException("invalid view type:$viewType")
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The holder made for this row's type is assumed to accept this row, which the unchecked
        // cast below relies on.
        val item = list.getItem(position)
        (holder as BaseViewHolder<RoomItemBean>).bindData(item)
        holder.itemView.setOnClickListener {
            // Positions are read at tap time, since rows may have moved since binding;
            // NO_POSITION, as for a row being removed, ignores the tap.
            val at = holder.bindingAdapterPosition
            if (at != RecyclerView.NO_POSITION) viewModel.onItemClick(at, list.getItem(at))
        }
        holder.itemView.setOnLongClickListener { view ->
            val at = holder.bindingAdapterPosition
            // Only devices (1) and scenes (2) take a long press; returning false leaves other
            // presses unhandled.
            if (at == RecyclerView.NO_POSITION || list.getItem(at).type !in intArrayOf(1, 2)) return@setOnLongClickListener false
            viewModel.onItemManageClick(view, list.getItem(at))
            true
        }
    }

    private class SceneViewHolder(view: View, viewModel: IRoomDevicesViewModel?) :
        BaseViewHolder<RoomSceneItemBean>(view, viewModel) {
        /**
         * Assumes the scene layout's root view is itself a TextView.
         */
        override fun bindData(data: RoomSceneItemBean) {
            (itemView as TextView).text = data.sceneInRoom.ruleName
        }
    }
}
