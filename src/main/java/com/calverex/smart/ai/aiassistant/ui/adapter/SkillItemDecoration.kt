package com.calverex.smart.ai.aiassistant.ui.adapter

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.calverex.smart.common.ktx.dp

/**
 * Puts a gap between the cards of a message: the first row of each card after the first starts lower.
 */
class SkillItemDecoration(
    private val adapters: List<RecyclerView.Adapter<out RecyclerView.ViewHolder>>,
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position <= 0) return
        var start = 0
        for (adapter in adapters) {
            if (position == start) {
                outRect.top = 12.dp
                return
            }
            start += adapter.itemCount
            if (position < start) return
        }
    }
}
