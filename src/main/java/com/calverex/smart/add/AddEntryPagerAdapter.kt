/*
 * A ViewPager2 adapter with three fixed pages of types 1, 2 and 3, each an AddEntryPager that
 * takes its type from items when bound. selectPage finds the child currently showing the type at a
 * position and lets that page load its list and select its tab.
 */
package com.calverex.smart.add

import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.calverex.smart.home.adv.findPredictChild

internal class AddEntryPagerAdapter(
    private val activity: FragmentActivity,
    private val viewModel: AddEntryViewModel,
    private val listener: OnPagerAttachListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The position indexes this list, so position 0 shows type 1 and position 2 shows type 3.
     */
    val items by lazy { arrayListOf(1, 2, 3) }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder.itemView as AddEntryPager).setType(items[position])
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val pager = AddEntryPager(activity, viewModel, listener)
        pager.layoutParams = RecyclerView.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT,
        )
        return VH(pager)
    }

    fun typeAt(position: Int) = items[position]

    fun selectPage(
        pager: ViewPager2,
        position: Int
    ): Boolean {
        (pager.findPredictChild(PageSmoothTopFilter(this, position)) as AddEntryPager?)?.onTabSelected()
        // Always returns false, whatever onTabSelected reported or whether a page was found.
        return false
    }
}
