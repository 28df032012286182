package com.calverex.smart.homepage

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * The page's placeholder while it loads: the provider's items in a list that takes no touch. An
 * adapter with no items gives none.
 */
internal fun createSkeletonView(adapter: RecyclerView.Adapter<RecyclerView.ViewHolder>, parent: ViewGroup): View? {
    if (adapter.itemCount == 0) {
        return null
    }
    return object : RecyclerView(parent.context) {
        override fun onInterceptTouchEvent(e: android.view.MotionEvent?) = true
    }.apply {
        layoutManager = LinearLayoutManager(parent.context)
        this.adapter = adapter
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }
}
