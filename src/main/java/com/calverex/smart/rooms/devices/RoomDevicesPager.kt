/*
 * Shows one room page. Rows that the view model loads go into an AsyncSimpleList, which the bound
 * RoomItemAdapter reads and which applies changes using RoomItemDiff. A page loads nothing until
 * room is set; onSelect and refreshDevices then ask the presenter to load that room into the list.
 * In the grid, device rows take one of two columns and every other row takes the full width. Once
 * restoreOnScrolledListener is added, rows on screen when scrolling stops are told they are
 * visible.
 */
package com.calverex.smart.rooms.devices

import android.annotation.SuppressLint
import android.content.Context
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.calverex.smart.AsyncSimpleList
import com.calverex.smart.OnListChangeCallback
import com.calverex.smart.device.list.api.bean.IRoomUIBean
import com.calverex.smart.home.adv.api.base.BaseRoomPager
import com.calverex.smart.home.adv.api.bean.room.RoomDeviceItemBean
import com.calverex.smart.home.adv.api.bean.room.RoomHintItemBean
import com.calverex.smart.home.adv.api.bean.room.RoomItemBean
import com.calverex.smart.home.adv.api.bean.room.RoomSceneItemBean
import com.calverex.smart.space.api.listener.IItemViewVisibleListener

/**
 * The page of one room: its rows in a two-column list under a pull-to-refresh layout.
 */
@SuppressLint("ViewConstructor")
class RoomDevicesPager(
    context: Context,
    val lifecycleOwner: LifecycleOwner,
    val presenter: RoomDevicesViewModel,
    pool: RecyclerView.RecycledViewPool,
    listChangeCallback: OnListChangeCallback?
) : BaseRoomPager(context) {

    /**
     * Set by RoomAdapter on bind; while null, refreshDevices does nothing.
     */
    var room: IRoomUIBean? = null

    var recyclerView: RecyclerView? = null

    /**
     * Shared by the adapter, the span lookup and the presenter's loads, so all three see the same
     * rows.
     */
    private val list = AsyncSimpleList(RoomItemDiff)

    private val adapter = RoomItemAdapter(list, presenter)

    init {
        addView(RefresherFactory(context, this)(), LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        recyclerView?.apply {
            layoutManager = GridLayoutManager(context, 2).apply {
                spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                    // The position is checked first, so a position past the list's end gets the
                    // full width instead of reading out of range. Example: with rows hint(4),
                    // device(1), device(1), position 0 spans 2, and positions 1 and 2 share one
                    // line.
                    override fun getSpanSize(position: Int) =
                        if (position < list.getItemCount() && list.getItem(position).type == 1) 1 else 2
                }
            }
            // Every page gets the same pool from RoomAdapter, so row views can move between room
            // pages.
            setRecycledViewPool(pool)
            adapter = this@RoomDevicesPager.adapter
        }
        // Lets the list tell this adapter about its changes; without it the rows would not redraw.
        list.bindAdapter(adapter)
        list.setListChangeCallback(listChangeCallback)
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    /**
     * Compares ids only, so a room bean with a new name still counts as the same room.
     */
    override fun isSameRoom(room: IRoomUIBean): Boolean = this.room?.id == room.id

    override fun onSelect(cache: Boolean, batch: Boolean) = refreshDevices(cache, batch)

    fun refreshDevices(cache: Boolean, batch: Boolean) {
        // The list is passed as the target, so loaded rows land in it through its diffing.
        room?.let { presenter.loadRoomData(it, cache, batch, list) }
    }

    /**
     * Tells the rows that scroll into view that they are seen.
     */
    fun restoreOnScrolledListener(recyclerView: RecyclerView) {
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Runs only when scrolling settles, not on every scrolled frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) postRecyclerRefresh(recyclerView)
            }
        })
    }

    fun postRecyclerRefresh(view: RecyclerView) {
        // Every attached child is told it is visible, including rows only partly on screen;
        // holders that are not IItemViewVisibleListener are skipped.
        for (i in 0 until view.childCount) {
            (view.getChildViewHolder(view.getChildAt(i)) as? IItemViewVisibleListener)?.onItemViewVisible(true)
        }
    }

    private object RoomItemDiff : DiffUtil.ItemCallback<RoomItemBean>() {
        /**
         * Devices match by UI bean id and scenes by rule id; any other row matches by type alone.
         * So the two hints (types 4 and 5) stay distinct, and the single empty row matches across
         * loads.
         */
        override fun areItemsTheSame(oldItem: RoomItemBean, newItem: RoomItemBean): Boolean = when {
            oldItem is RoomDeviceItemBean && newItem is RoomDeviceItemBean -> oldItem.uiBean.id == newItem.uiBean.id
            oldItem is RoomSceneItemBean && newItem is RoomSceneItemBean -> oldItem.sceneInRoom.ruleId == newItem.sceneInRoom.ruleId
            else -> oldItem.type == newItem.type
        }

        /**
         * Only what a row shows counts: a device redraws when its title, online state, icon or
         * click flag changes.
         */
        override fun areContentsTheSame(oldItem: RoomItemBean, newItem: RoomItemBean): Boolean = when {
            oldItem is RoomDeviceItemBean && newItem is RoomDeviceItemBean ->
                oldItem.uiBean.title == newItem.uiBean.title && oldItem.uiBean.isOnline == newItem.uiBean.isOnline &&
                    oldItem.uiBean.iconUrl == newItem.uiBean.iconUrl && oldItem.canClick == newItem.canClick
            oldItem is RoomSceneItemBean && newItem is RoomSceneItemBean -> oldItem.sceneInRoom.ruleName == newItem.sceneInRoom.ruleName
            // A hint redraws when it folds, unfolds or changes text.
            oldItem is RoomHintItemBean && newItem is RoomHintItemBean -> oldItem.isOpen == newItem.isOpen && oldItem.hint == newItem.hint
            else -> false
        }
    }
}
