/*
 * Row holder that passes its view to the delegate once when created, and on each bind passes the
 * position and item along with it.
 */
package com.calverex.smart.dpc.provider.extension

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class SimpleViewHolder<T>(itemView: View, val delegate: UpdateDelegate<T>) : RecyclerView.ViewHolder(itemView) {

    init {
        delegate.viewInflated(itemView)
    }

    fun bindItem(position: Int, data: T){
        delegate.onViewBound(position, itemView, data)
    }

}
