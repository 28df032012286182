package com.calverex.smart.ai.aiassistant.ui.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.calverex.smart.ai.aiassistant.ui.skill.card.commoncard.card.miniappwidget.ParentViewportAwareViewHolder

/**
 * Whether the chat list is scrolling. Cards inside its messages wait for it to stop before heavy
 * work; when it stops, every [ParentViewportAwareViewHolder] on screen is told.
 */
class ChatViewportState {

    private var scrollState = RecyclerView.SCROLL_STATE_IDLE

    fun isScrolling(): Boolean = scrollState != RecyclerView.SCROLL_STATE_IDLE

    fun attach(chatList: RecyclerView) {
        chatList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                scrollState = newState
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    dispatchIdle(recyclerView)
                }
            }
        })
    }

    private fun dispatchIdle(group: ViewGroup) {
        for (i in 0 until group.childCount) {
            val child = group.getChildAt(i)
            if (group is RecyclerView) {
                (group.getChildViewHolder(child) as? ParentViewportAwareViewHolder)?.onViewportIdle()
            }
            if (child is ViewGroup) {
                dispatchIdle(child)
            }
        }
    }
}
