// Stand-in for the maker's dynamic page container library: view tree helpers.
package com.calverex.smart.dpcore.utils

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

object ViewUtils {
    /** The view itself when it is a list, and every list below it, outermost first. */
    @JvmStatic
    fun findRecyclerViews(view: View?): List<RecyclerView> {
        val result = mutableListOf<RecyclerView>()
        fun walk(v: View) {
            if (v is RecyclerView) result.add(v)
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        view?.let { walk(it) }
        return result
    }
}
