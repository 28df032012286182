/*
 * showHub builds a PopupWindow half as wide as container, with a ScrollView around one vertical
 * column of TextViews. It shows the window under anchor and returns it. A heading row is added
 * only when asTab is set and the group name is non-empty, and only room rows respond to taps.
 */
package com.calverex.smart.home.adv.pop

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.ScrollView
import android.widget.TextView
import com.calverex.smart.family.bean.RoomGroupBean

/**
 * The room menu of the room page: every room of the groups, by group; a tap picks the room.
 */
object RoomManagerPopView {

    private class RoomTextBean(override val roomId: Long, override val text: String?) : ITextBean

    fun showHub(
        context: Context,
        anchor: View,
        container: View,
        groups: ArrayList<RoomGroupBean>,
        asTab: Boolean,
        listener: RoomListItemClickListener
    ): PopupWindow {
        // This is 12 dp in pixels: at density 3.0 it is 36, and headings use 18 below their text.
        val padding = (12 * context.resources.displayMetrics.density).toInt()
        val content = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        // The last argument makes the window focusable, so it takes key events such as back while
        // shown.
        val window = PopupWindow(
            ScrollView(context).apply { addView(content) },
            container.width / 2,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            true
        )
        window.setBackgroundDrawable(ColorDrawable(Color.WHITE))
        groups.forEach { group ->
            if (!group.roomGroupName.isNullOrEmpty() && asTab) {
                content.addView(TextView(context).apply {
                    text = group.roomGroupName
                    setTextColor(Color.GRAY)
                    setPadding(padding, padding, padding, padding / 2)
                })
            }
            // A group with null rooms adds only its heading.
            group.rooms.orEmpty().forEach { room ->
                content.addView(TextView(context).apply {
                    text = room.roomName
                    setTextColor(Color.BLACK)
                    setPadding(padding, padding, padding, padding)
                    setOnClickListener {
                        // Dismissing first means the listener runs with the menu already closed.
                        window.dismiss()
                        listener.onItemClick(RoomTextBean(room.roomId, room.roomName))
                    }
                })
            }
        }
        window.showAsDropDown(anchor)
        return window
    }
}
