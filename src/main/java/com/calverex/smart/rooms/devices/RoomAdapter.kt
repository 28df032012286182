/*
 * Holds a copied list of rooms and makes one RoomDevicesPager per room. All pages share the
 * fragment's view lifecycle, the view model, one recycled-view pool and the list-change callback.
 * update replaces the list and redraws every page. Binding only points a page at its room, and a
 * page attaching to the window reports that room to the room-active listener.
 */
package com.calverex.smart.rooms.devices

import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.calverex.smart.OnListChangeCallback
import com.calverex.smart.device.list.api.bean.RoomUIBean
import com.calverex.smart.home.adv.api.IRefresher

/**
 * One page per room of the room pager; a page that comes into view tells the listener its room is
 * active.
 */
class RoomAdapter(
    private val fragment: Fragment,
    private val viewModel: RoomDevicesViewModel,
    private val pool: RecyclerView.RecycledViewPool,
    asTab: Boolean,
    private val listChangeCallback: OnListChangeCallback,
    refresher: IRefresher,
    fragmentManager: FragmentManager,
    private val roomActiveListener: OnRoomActiveListener,
    launcher: ActivityResultLauncher<Intent>?,
    scrollToScene: Boolean,
    scrollToStandard: Boolean
) : RecyclerView.Adapter<RoomAdapter.PageHolder>() {

    /**
     * Null until the first update, so the count is 0 and every lookup that tolerates null finds
     * nothing.
     */
    private var rooms: List<RoomUIBean>? = null

    init {
        // Item ids are room ids, so after update RecyclerView can keep the same page for a room
        // that has only moved.
        setHasStableIds(true)
    }

    fun update(list: List<RoomUIBean>) {
        // Copied, so later changes to the caller's list reach the pages only through another
        // update.
        rooms = ArrayList(list)
        notifyDataSetChanged()
    }

    fun roomList(): List<RoomUIBean>? = rooms

    /**
     * Returns -1 both before the first update and when no room has that id.
     */
    fun indexOfRoom(roomId: Long): Int = rooms?.indexOfFirst { it.id == roomId } ?: -1

    /**
     * Throws when update has not been called yet or the position is out of range.
     */
    fun roomAt(position: Int): RoomUIBean = rooms!![position]

    override fun getItemCount(): Int = rooms?.size ?: 0

    /**
     * A position past the end gives NO_ID instead of throwing.
     */
    override fun getItemId(position: Int): Long = rooms?.getOrNull(position)?.id ?: RecyclerView.NO_ID

    override fun onCreateViewHolder(parent: android.view.ViewGroup, viewType: Int): PageHolder =
        PageHolder(RoomDevicesPager(parent.context, fragment.viewLifecycleOwner, viewModel, pool, listChangeCallback))

    override fun onBindViewHolder(holder: PageHolder, position: Int) {
        // Only the room is set here; its rows load when the page is selected.
        holder.pager.room = roomAt(position)
    }

    override fun onViewAttachedToWindow(holder: PageHolder) {
        // A page whose room is still null reports nothing.
        holder.pager.room?.let { roomActiveListener.onRoomActive(it) }
    }

    class PageHolder(val pager: RoomDevicesPager) : RecyclerView.ViewHolder(pager)
}
