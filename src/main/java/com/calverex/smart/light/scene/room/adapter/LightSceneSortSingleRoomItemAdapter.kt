/*
 * Keeps its own list of sort entities, which updateData replaces whole, and attaches an
 * ItemTouchHelper to the given list when built. Dragging starts on long press only while editMode
 * is on. Each drag swaps entries in that list and passes the positions to the listener, and
 * ticking a box writes the entity's selected flag directly. setEditMode(true) takes a snapshot of
 * the order for restoreOrder.
 */
package com.calverex.smart.light.scene.room.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.calverex.smart.light.scene.home.R
import com.calverex.smart.light.scene.room.bean.LightSceneSortEntity
import java.util.Collections

/**
 * The scenes of one room. Outside edit mode a scene is ticked for deletion or tapped to rename; in
 * edit mode it is dragged to a new place, and [restoreOrder] undoes the drags since edit mode began.
 */
class LightSceneSortSingleRoomItemAdapter(recyclerView: RecyclerView) :
    RecyclerView.Adapter<LightSceneSortSingleRoomItemAdapter.SceneViewHolder>() {

    interface OnSortListener {
        fun onMoved(fromPosition: Int, toPosition: Int)

        fun onCheckedChanged(checked: Boolean, pos: Int)

        fun onRename(item: LightSceneSortEntity?, pos: Int)
    }

    private val data = ArrayList<LightSceneSortEntity>()
    private var orderBeforeEdit: List<LightSceneSortEntity> = emptyList()
    private var listener: OnSortListener? = null
    private var editMode = false

    /**
     * Vertical drags only; the swipe directions are 0, so onSwiped is never given work.
     */
    private val touchHelper = ItemTouchHelper(object : ItemTouchHelper.SimpleCallback(
        ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0
    ) {
        override fun isLongPressDragEnabled(): Boolean = editMode

        override fun onMove(rv: RecyclerView, from: RecyclerView.ViewHolder, to: RecyclerView.ViewHolder): Boolean {
            val fromPosition = from.bindingAdapterPosition
            val toPosition = to.bindingAdapterPosition
            // A holder not yet laid out or already removed reports -1, and refusing the move keeps
            // the swap inside data.
            if (fromPosition < 0 || toPosition < 0) {
                return false
            }
            // Swaps rather than removing and inserting, so dragging across adjacent rows 0 to 1
            // and then 1 to 2 leaves the dragged scene at 2 and the others shifted up.
            Collections.swap(data, fromPosition, toPosition)
            notifyItemMoved(fromPosition, toPosition)
            listener?.onMoved(fromPosition, toPosition)
            return true
        }

        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        }
    })

    init {
        touchHelper.attachToRecyclerView(recyclerView)
    }

    fun setOnSortListener(listener: OnSortListener) {
        this.listener = listener
    }

    fun updateData(list: List<LightSceneSortEntity>?) {
        data.clear()
        data.addAll(list.orEmpty())
        notifyDataSetChanged()
    }

    /**
     * Returns the live backing list, not a copy, so later drags and updateData change what the
     * caller holds.
     */
    fun getData(): List<LightSceneSortEntity> = data

    fun setEditMode(editMode: Boolean) {
        this.editMode = editMode
        if (editMode) {
            // Copying keeps later swaps out of the snapshot, but the entity objects are shared, so
            // their selected flags are not restored.
            orderBeforeEdit = ArrayList(data)
        }
        notifyDataSetChanged()
    }

    fun restoreOrder() {
        // An empty snapshot, as before any edit mode or for an empty room, leaves the order as it
        // is; the snapshot stays, so a second restore gives the same order.
        if (orderBeforeEdit.isNotEmpty()) {
            updateData(orderBeforeEdit)
        }
    }

    override fun getItemCount(): Int = data.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SceneViewHolder =
        SceneViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.light_scene_item_sort_single_room, parent, false))

    override fun onBindViewHolder(holder: SceneViewHolder, position: Int) {
        val item = data[position]
        holder.name.text = item.detail.name
        // Removing the old listener before setting isChecked keeps a recycled holder from
        // reporting the previous row's entity.
        holder.check.setOnCheckedChangeListener(null)
        holder.check.isChecked = item.selected
        holder.check.visibility = if (editMode) View.GONE else View.VISIBLE
        holder.drag.visibility = if (editMode) View.VISIBLE else View.GONE
        holder.check.setOnCheckedChangeListener { _, checked ->
            item.selected = checked
            // Reads the position at click time, because the position given to bind goes stale
            // after drags.
            listener?.onCheckedChanged(checked, holder.bindingAdapterPosition)
        }
        holder.itemView.setOnClickListener {
            if (!editMode) {
                listener?.onRename(item, holder.bindingAdapterPosition)
            }
        }
    }

    class SceneViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById<View>(R.id.tv_light_scene_sort_name) as TextView
        val check: CheckBox = view.findViewById<View>(R.id.cb_light_scene_sort_select) as CheckBox
        val drag: View = view.findViewById<View>(R.id.iv_light_scene_sort_drag) as View
    }
}
