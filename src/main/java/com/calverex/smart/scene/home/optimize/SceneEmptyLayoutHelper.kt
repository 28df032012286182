package com.calverex.smart.scene.home.optimize

import android.content.Context
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.calverex.smart.scene.home.R

/**
 * Places the empty-list placeholder: below the list's top padding and offset, stretched to the
 * height the list leaves free.
 */
object SceneEmptyLayoutHelper {

    /** The placeholder's distance from the top of the list. */
    fun getEmptyTopOffset(context: Context): Int =
        context.resources.getDimensionPixelSize(R.dimen.scene_empty_top_offset)

    fun layoutEmptyView(recyclerView: RecyclerView, emptyLayout: LinearLayout, topPadding: Int, topOffset: Int) {
        val available = recyclerView.height - recyclerView.paddingTop - recyclerView.paddingBottom - topOffset
        emptyLayout.setPadding(emptyLayout.paddingLeft, topPadding, emptyLayout.paddingRight, emptyLayout.paddingBottom)
        val params = emptyLayout.layoutParams ?: return
        val height = available.coerceAtLeast(emptyLayout.minimumHeight)
        if (params.height != height) {
            params.height = height
            emptyLayout.layoutParams = params
        }
    }
}
