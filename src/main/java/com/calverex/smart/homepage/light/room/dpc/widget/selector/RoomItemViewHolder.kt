/*
 * Binds one room card to a RoomBean and the selected room id. The styling path is fixed once per
 * holder by whether the window is in TV UI mode. On phones, colors and backgrounds come from
 * resources and only selection matters. On TV, updateSelectionState highlights a card that is
 * selected or focused and runs again on every focus change. Taps, and on TV an Enter or D-pad
 * center release, all go through roomClick with the bound room.
 */
package com.calverex.smart.homepage.light.room.dpc.widget.selector

import android.graphics.Color
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.calverex.smart.family.bean.RoomBean
import com.calverex.smart.home.ui.light.R
import com.calverex.smart.homepage.light.room.dpc.util.LightHomeWindowMonitor
import com.calverex.smart.homepage.light.room.dpc.util.TvHomeFocusPolicy

/**
 * 一个房间卡片的绑定者。
 * 它只关心“这个卡片上的房间名和选中态”。
 *
 * 手机端使用资源中的选中/普通背景；TV 端支持焦点高亮和遥控器确认键点击。
 */
internal class RoomItemViewHolder(
    itemView: View,
    private val roomClick: (RoomBean) -> Unit,
) : RecyclerView.ViewHolder(itemView) {

    /**
     * Read once when the holder is built, so the holder keeps this style even if the mode changes
     * later.
     */
    private val tvLayout = LightHomeWindowMonitor.isTvUiMode(itemView.context)
    private val nameView = itemView.findViewById<TextView>(R.id.tv_room_name)
    private val selectedIcon = itemView.findViewById<ImageView>(R.id.iv_room_selected)

    fun bindRoom(room: RoomBean, selectedRoomId: Long) {
        val isSelected = room.roomId == selectedRoomId
        nameView.text = room.roomName
        if (tvLayout) {
            // TV cards must be focusable, even in touch mode, so D-pad navigation can land on them
            // and focus can drive the highlight.
            itemView.isFocusable = true
            itemView.isFocusableInTouchMode = true
            itemView.isClickable = true
            nameView.setGravity(Gravity.START or Gravity.CENTER_VERTICAL)
            nameView.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START)
            // Passes the current focus, so a card rebound while focused keeps its highlight.
            updateSelectionState(isSelected, itemView.isFocused)
        } else {
            nameView.setTextColor(
                ContextCompat.getColor(
                    itemView.context,
                    if (isSelected) com.calverex.smart.theme.R.color.Y else com.calverex.smart.theme.R.color.e,
                ),
            )
            itemView.background = ContextCompat.getDrawable(
                itemView.context,
                if (isSelected) {
                    R.drawable.light_room_selector_item_selected_bg
                } else {
                    R.drawable.light_room_selector_item_normal_bg
                },
            )
        }
        selectedIcon.visibility = if (isSelected) View.VISIBLE else View.GONE
        // Captures this bind's room, so a recycled holder reports the room it now shows.
        itemView.setOnClickListener { roomClick(room) }
        if (tvLayout) {
            TvHomeFocusPolicy.bindDefaultKeyListener(itemView)
            // Captures this bind's isSelected; the next bind replaces the listener.
            itemView.setOnFocusChangeListener { _, focused ->
                updateSelectionState(isSelected, focused)
            }
            // 遥控器确认键（抬起时）触发点击
            val keyListener = View.OnKeyListener { view, keyCode, event ->
                when {
                    // Acts only on key release. Every other event, including the press, returns
                    // false and is left to other handlers.
                    event.action == KeyEvent.ACTION_UP &&
                        (keyCode == KeyEvent.KEYCODE_ENTER ||
                            keyCode == KeyEvent.KEYCODE_DPAD_CENTER) -> {
                        // performClick reaches the click listener set above, so the remote and
                        // touch share one roomClick path.
                        view.performClick()
                        true
                    }
                    else -> false
                }
            }
            TvHomeFocusPolicy.bindRoomItemKeyListener(itemView, keyListener)
        }
        (itemView.layoutParams as? ViewGroup.MarginLayoutParams)?.let { params ->
            params.bottomMargin = itemView.resources.getDimensionPixelSize(com.calverex.smart.theme.R.dimen.p)
            // Assigning the params back applies the new bottom margin on the next layout.
            itemView.layoutParams = params
        }
    }

    private fun updateSelectionState(isSelected: Boolean, isFocused: Boolean) {
        // Focus alone highlights the card, but the check icon follows selection only. A focused,
        // unselected card gets orange text and the tinted background, with no icon.
        val highlighted = isSelected || isFocused
        nameView.setTextColor(if (highlighted) Color.parseColor("#FF7A33") else Color.WHITE)
        itemView.background = roundedBackground(
            color = if (highlighted) "#33FF9E50" else "#31343A",
            radiusDp = 18f,
        )
        selectedIcon.visibility = if (isSelected) View.VISIBLE else View.GONE
    }
}
