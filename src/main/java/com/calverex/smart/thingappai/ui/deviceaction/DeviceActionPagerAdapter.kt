/*
 * Shows device actions as pages, each page a vertical list of DeviceActionUIBean rows drawn by its
 * own nested DeviceActionListAdapter. setPages replaces the page list, and onBindViewHolder hands
 * one page and its index to a PageViewHolder. When a row on that page reports itself handled, the
 * holder calls onExecuteRow with the page index and the row's stable key.
 */
package com.calverex.smart.thingappai.ui.deviceaction

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.calverex.smart.thingappai.bean.DeviceActionUIBean
import com.calverex.smart.thingappai.ui.R

class DeviceActionPagerAdapter(
    private val onExecuteRow: (Int, String) -> Unit
) : RecyclerView.Adapter<DeviceActionPagerAdapter.PageViewHolder>() {

    /**
     * The outer index is the page position and the inner list holds that page's rows; it stays
     * empty until setPages is called.
     */
    private var pages: List<List<DeviceActionUIBean>> = emptyList()

    class PageViewHolder(
        itemView: View,
        private val onExecuteRow: (Int, String) -> Unit
    ) : RecyclerView.ViewHolder(itemView) {
        private val recyclerActions: RecyclerView = itemView.findViewById(R.id.l)
        private val listAdapter = DeviceActionListAdapter(::onRowAutoHandled)

        // Page index passed along with each executed row
        private var boundPosition: Int = 0

        // Holders are reused for different pages, so boundPosition is read when the row fires
        // rather than captured, and the current page is reported.
        private fun onRowAutoHandled(stableKey: String) {
            onExecuteRow(boundPosition, stableKey)
        }

        init {
            recyclerActions.layoutManager = LinearLayoutManager(itemView.context)
            // With no item animator, rows change in place when a new list is submitted.
            recyclerActions.itemAnimator = null
            recyclerActions.adapter = listAdapter
        }

        fun bindActions(position: Int, actions: List<DeviceActionUIBean>) {
            boundPosition = position
            listAdapter.submitList(actions)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PageViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.c, parent, false)
        return PageViewHolder(view, onExecuteRow)
    }

    override fun onBindViewHolder(holder: PageViewHolder, position: Int) {
        holder.bindActions(position, pages[position])
    }

    override fun getItemCount(): Int = pages.size

    fun setPages(newPages: List<List<DeviceActionUIBean>>) {
        pages = newPages
        // The whole page set is refreshed with no diffing, so every visible page rebinds.
        notifyDataSetChanged()
    }
}
