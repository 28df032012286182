/*
 * A predicate that selectPage uses to pick the pager child whose type equals the adapter's type at
 * position. Views that are not an AddEntryPager never match.
 */
package com.calverex.smart.add

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Matches the [AddEntryPager] child that shows the type at [position].
 */
internal class PageSmoothTopFilter(
    private val adapter: AddEntryPagerAdapter,
    private val position: Int
) : (View, RecyclerView.ViewHolder) -> Boolean {
    override fun invoke(
        itemView: View,
        holder: RecyclerView.ViewHolder
    ): Boolean {
        return if (itemView is AddEntryPager) {
            itemView.isType(adapter.items[position])
        } else {
            false
        }
    }
}
