/*
 * Adds an attach listener that checks the view type of each row as it attaches. On the first match
 * it removes itself before calling action, so action runs at most once per call, and never if no
 * such row attaches.
 */
package com.calverex.smart.light.scene.room.util

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Runs [action] the first time a row of [viewType] is attached to this list.
 */
fun RecyclerView.doOnViewType(viewType: Int, action: (RecyclerView) -> Unit) {
    val recyclerView = this
    addOnChildAttachStateChangeListener(object : RecyclerView.OnChildAttachStateChangeListener {
        override fun onChildViewAttachedToWindow(view: View) {
            val holder = recyclerView.getChildViewHolder(view) ?: return
            if (holder.itemViewType == viewType) {
                recyclerView.removeOnChildAttachStateChangeListener(this)
                action(recyclerView)
            }
        }

        override fun onChildViewDetachedFromWindow(view: View) {
        }
    })
}
