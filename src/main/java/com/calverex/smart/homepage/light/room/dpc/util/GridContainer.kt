/*
 * Builds one RecyclerView whose ConcatAdapter chains the adapters collected from the child
 * containers, in the order they are returned, and then attaches those children to it. scrollToTop
 * smooth-scrolls that view back to position 0 when it holds items.
 */
package com.calverex.smart.homepage.light.room.dpc.util

import android.view.View
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.dpcore.container.base.ViewDPCContainer

class GridContainer : ViewDPCContainer() {
    companion object
    private var concatAdapter: ConcatAdapter? = null

    override fun createContentView(): View {
       // Logs each collected adapter's view type at position 0 as a diagnostic.
       val stickyAdapterList =  collectAdapters(childContainers())
        stickyAdapterList.forEach {
            L.i("StickyGridManager","ItemViewType========>>>>>${it?.getItemViewType(0)}")
        }
        val view = RecyclerView(hostContext()!!)
        // A span count of 1 makes the grid behave as a single vertical list.
        val layoutManager =
            GridLayoutManager(hostContext()!!, 1)
        view.layoutManager = layoutManager
        concatAdapter = ConcatAdapter(stickyAdapterList)
        view.adapter = concatAdapter
        // Removing the item animator turns off add, remove and change animations when child
        // adapters update.
        view.itemAnimator = null
        attachChildren(childContainers(),view)
        return view
    }

    override fun scrollToTop() {
        val view = containerView()
        // Does nothing unless the container view is a RecyclerView, and nothing when its adapter
        // is null or empty.
        if (view !is RecyclerView) return
        if (view.adapter?.itemCount ?: 0 > 0) {
            view.layoutManager?.smoothScrollToPosition(view,null,0)
        }
    }
}
