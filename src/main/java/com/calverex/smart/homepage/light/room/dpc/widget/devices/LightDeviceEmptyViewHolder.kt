/*
 * Holds the placeholder row shown when the device list is empty. In TV UI mode it stretches to
 * fill the RecyclerView's inner height. create() picks the initial height by UI mode.
 * bindEmptyView() then resizes the row to the parent, and if the parent has not been measured yet,
 * it registers a layout listener that repeats the resize whenever the parent's layout changes.
 */
package com.calverex.smart.homepage.light.room.dpc.widget.devices

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.calverex.smart.home.ui.light.R
import com.calverex.smart.homepage.light.room.dpc.util.LightHomeWindowMonitor

class LightDeviceEmptyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * Kept so a later bind can remove the listener it added before, which stops listeners from
     * piling up on the parent.
     */
    var layoutChangeListener: View.OnLayoutChangeListener? = null

    private fun syncItemHeight(parent: RecyclerView?) {
        if (parent == null) return
        // For example, a parent 1080 px tall with 40 px top and bottom padding gives a 1000 px
        // row. A zero or negative result means the parent is not measured yet, so nothing changes.
        val availableHeight = parent.height - parent.paddingTop - parent.paddingBottom
        if (availableHeight <= 0) return
        // requestLayout is called only when the height actually differs, so the layout listener
        // does not trigger endless relayouts.
        if (itemView.layoutParams.height != availableHeight) {
            itemView.layoutParams.height = availableHeight
            itemView.requestLayout()
        }
    }

    fun bindEmptyView(parent: RecyclerView?) {
        val context = itemView.context
        // Outside TV mode the row keeps the WRAP_CONTENT height set by create().
        if (!LightHomeWindowMonitor.isTvUiMode(context)) return
        itemView.findViewById<TextView>(R.id.tv_no_room_view)?.setTextColor(Color.WHITE)

        // Any layout params that are not RecyclerView.LayoutParams, including null, are replaced
        // with MATCH_PARENT in both dimensions.
        val params = itemView.layoutParams as? RecyclerView.LayoutParams ?: RecyclerView.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        itemView.layoutParams = params
        itemView.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT

        val syncHeight = Runnable { syncItemHeight(parent) }
        syncHeight.run()

        // The parent has no usable height yet, so sync again once it is laid out
        if (parent != null && parent.height > parent.paddingTop + parent.paddingBottom) return
        layoutChangeListener?.let {
            parent?.removeOnLayoutChangeListener(it)
        }
        val listener = View.OnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
            syncHeight.run()
        }
        layoutChangeListener = listener
        parent?.addOnLayoutChangeListener(listener)
    }

    companion object {
        fun create(parent: ViewGroup): LightDeviceEmptyViewHolder {
            val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.light_room_device_list_empty_layouyt, parent, false)
            // TV mode starts full height; the exact pixel height is set later by bindEmptyView.
            val isTvMode = LightHomeWindowMonitor.isTvUiMode(parent.context)
            itemView.layoutParams = RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT,
                if (isTvMode) RecyclerView.LayoutParams.MATCH_PARENT else RecyclerView.LayoutParams.WRAP_CONTENT
            )
            return LightDeviceEmptyViewHolder(itemView)
        }
    }
}
