/*
 * Feeds the room selector with one card that holds the whole grouped room list. submitGroups
 * flattens room groups into title and room rows and stores the selected room id and the scroll and
 * focus flags. Binding then hands all of it to the single LightRoomSelectorHolder, which shows the
 * rows in its own nested list.
 */
package com.calverex.smart.homepage.light.room.dpc.widget.selector

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.calverex.smart.api.MicroContext
import com.calverex.smart.family.bean.RoomBean
import com.calverex.smart.family.bean.RoomGroupBean
import com.calverex.smart.home.ui.light.R

internal class LightRoomSelectorAdapter(
    private val onRoomClick: (RoomBean) -> Unit,
    private val onEditClick: (Context) -> Unit
) : RecyclerView.Adapter<LightRoomSelectorHolder>() {

    private val items = mutableListOf<LightRoomSelectorListItem>()
    private var currentRoomId: Long = 0L
    private var scrollSelectedIntoView: Boolean = false
    private var focusSelectedRoomOnBind: Boolean = false

    override fun getItemCount(): Int {
        // One card for any non-empty list and none for an empty one; the rows themselves live in
        // the card's inner adapter.
        return if (items.isEmpty()) 0 else 1
    }

    fun submitGroups(
        roomGroups: List<RoomGroupBean>,
        currentRoomId: Long,
        scrollSelectedIntoView: Boolean,
        focusSelectedRoomOnBind: Boolean
    ) {
        items.clear()
        items += buildItems(roomGroups)
        this.currentRoomId = currentRoomId
        this.scrollSelectedIntoView = scrollSelectedIntoView
        this.focusSelectedRoomOnBind = focusSelectedRoomOnBind
        notifyDataSetChanged()
    }

    fun buildItems(roomGroups: List<RoomGroupBean>): List<LightRoomSelectorListItem> {
        val result = mutableListOf<LightRoomSelectorListItem>()
        roomGroups.forEach { group ->
            if (!group.roomGroupName.isNullOrEmpty() || roomGroups.size > 1) {
                val title = when {
                    !group.roomGroupName.isNullOrEmpty() -> group.roomGroupName ?: ""
                    roomGroups.size > 1 -> {
                        MicroContext.getApplication().getString(R.string.room_no_tag_room_name)
                    }
                    else -> ""
                }
                result.add(LightRoomSelectorListItem.GroupTitle(title))
            }
            group.rooms.orEmpty().forEach { room ->
                result.add(LightRoomSelectorListItem.RoomItem(room))
            }
        }
        return result
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LightRoomSelectorHolder {
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.light_room_selector_card,
            parent,
            false
        )
        return LightRoomSelectorHolder(view, onRoomClick, onEditClick)
    }

    override fun onBindViewHolder(holder: LightRoomSelectorHolder, position: Int) {
        holder.bindItems(items, currentRoomId, scrollSelectedIntoView, focusSelectedRoomOnBind)
    }
}
