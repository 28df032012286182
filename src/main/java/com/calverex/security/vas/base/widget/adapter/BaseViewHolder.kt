/*
 * Caches each child view looked up by id and records which child ids BaseQuickAdapter wires to its
 * item child click listener during binding.
 */
package com.calverex.security.vas.base.widget.adapter

import android.util.SparseArray
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

open class BaseViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    private val views = SparseArray<View>()
    val childClickViewIds = LinkedHashSet<Int>()

    @Suppress("UNCHECKED_CAST")
    fun <T : View> getView(id: Int): T {
        // The first lookup of an id searches the item view; later ones reuse the cached view.
        var view = views.get(id)
        if (view == null) {
            view = itemView.findViewById(id)
            views.put(id, view)
        }
        return view as T
    }

    fun setText(id: Int, text: CharSequence?): BaseViewHolder {
        getView<TextView>(id).text = text
        return this
    }

    /** Item child clicks of the view [id] go to the adapter's child click listener. */
    fun addOnClickListener(id: Int): BaseViewHolder {
        childClickViewIds.add(id)
        return this
    }
}
