// Stand-in for the maker's floating window library (floatingx): finds the views of a floating view.
package com.calverex.smart.floatingx.view

import android.view.View

class FxViewHolder(val itemView: View) {
    private val cache = HashMap<Int, View>()

    @Suppress("UNCHECKED_CAST")
    fun <T : View> b(id: Int): T = (cache[id] ?: itemView.findViewById<View>(id)?.also { cache[id] = it }) as T
}
