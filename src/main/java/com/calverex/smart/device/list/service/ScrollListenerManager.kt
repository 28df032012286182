/*
 * Lets many RecyclerView scroll listeners share one list: whoever owns the scroll events calls the
 * two dispatch methods, which forward the same arguments to each registered listener.
 */
package com.calverex.smart.device.list.service

import androidx.recyclerview.widget.RecyclerView
import com.calverex.smart.device.list.api.ListenerManager

class ScrollListenerManager : ListenerManager<RecyclerView.OnScrollListener>() {

    fun dispatchScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        getListeners().forEach { it.onScrollStateChanged(recyclerView, newState) }
    }

    fun dispatchScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        getListeners().forEach { it.onScrolled(recyclerView, dx, dy) }
    }
}
