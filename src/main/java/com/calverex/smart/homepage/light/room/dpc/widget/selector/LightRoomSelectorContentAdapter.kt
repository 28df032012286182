/*
 * Backs the nested list inside the room card, turning flat title and room rows into two kinds of
 * holders. submitItems replaces all rows and the selected room id, which is passed to every room
 * row on bind. The card holder that owns this adapter uses findScrollPosition to pick where to
 * scroll and indexOfRoom to pick which row to focus.
 */
package com.calverex.smart.homepage.light.room.dpc.widget.selector

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.calverex.smart.family.bean.RoomBean
import com.calverex.smart.home.ui.light.R

internal class LightRoomSelectorContentAdapter(
    private val roomClick: (RoomBean) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val items = mutableListOf<LightRoomSelectorListItem>()
    private var currentRoomId: Long = 0L

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int {
        return when (items[position]) {
            is LightRoomSelectorListItem.GroupTitle -> LightRoomSelectorItemTypes.GROUP_TITLE
            is LightRoomSelectorListItem.RoomItem -> LightRoomSelectorItemTypes.ROOM_ITEM
        }
    }

    fun submitItems(newItems: List<LightRoomSelectorListItem>, currentRoomId: Long) {
        items.clear()
        items += newItems
        this.currentRoomId = currentRoomId
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Every view type other than GROUP_TITLE gets a room holder, so the casts in
        // onBindViewHolder hold as long as getItemViewType and this branch agree.
        return if (viewType == LightRoomSelectorItemTypes.GROUP_TITLE) {
            val title = LayoutInflater.from(parent.context).inflate(
                R.layout.light_room_selector_group_title_item,
                parent,
                false
            )
            GroupTitleViewHolder(title)
        } else {
            val room = LayoutInflater.from(parent.context).inflate(
                R.layout.light_room_selector_room_item,
                parent,
                false
            )
            RoomItemViewHolder(room, roomClick)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (val item = items[position]) {
            is LightRoomSelectorListItem.GroupTitle -> {
                (holder as GroupTitleViewHolder).bindTitle(item.title)
            }
            is LightRoomSelectorListItem.RoomItem -> {
                (holder as RoomItemViewHolder).bindRoom(item.roomBean, currentRoomId)
            }
        }
    }

    // Position of the room, or of its group title when the title sits right above it.
    fun findScrollPosition(currentRoomId: Long): Int {
        // Example: for rows [title, A, B], room A sits at index 1 right after a title, so 0 is
        // returned and the heading stays in view; room B gives 2.
        var roomPosition = -1
        for (i in items.indices) {
            val item = items[i]
            if (item is LightRoomSelectorListItem.RoomItem &&
                item.roomBean.roomId == currentRoomId
            ) {
                roomPosition = i
                break
            }
        }
        // -1 means the id was not found, and index 0 has no row above it, so both are returned
        // unchanged.
        if (roomPosition <= 0) {
            return roomPosition
        }
        val previous = items[roomPosition - 1]
        return if (previous is LightRoomSelectorListItem.GroupTitle) {
            roomPosition - 1
        } else {
            roomPosition
        }
    }

    /**
     * Unlike findScrollPosition this never steps back to a title, since title rows take no focus.
     */
    fun indexOfRoom(currentRoomId: Long): Int {
        for (i in items.indices) {
            val item = items[i]
            if (item is LightRoomSelectorListItem.RoomItem &&
                item.roomBean.roomId == currentRoomId
            ) {
                return i
            }
        }
        return -1
    }

    companion object
}
