/*
 * Splits a flat list of quick widgets into pages of pagerChildCount each and shows one pager view
 * per page. update groups the widgets by page index, wraps each group in a page bean and submits
 * the pages to an AsyncSimpleList bound to this adapter. That list then answers the item count and
 * lookups. Every page holder receives the tag, edit flag, page size and the three callbacks from
 * the constructor.
 */
package com.calverex.smart.home.adv.card.buds

import android.util.ArrayMap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.calverex.smart.AsyncSimpleList
import com.calverex.smart.home.adv.R
import com.calverex.smart.home.adv.api.bean.AiBudsQuickWidgetPageBean
import com.calverex.smart.home.adv.api.bean.AiThirdBudsDataBean

class AiThirdBudsQuickPagerAdapter(
    private val tag: String,
    private val editMode: Boolean,
    private val pagerChildCount: Int,
    private val normalClickListener: (View) -> Unit,
    private val normalLongClickListener: (View) -> Boolean,
    private val quickClickBlock: (AiThirdBudsDataBean.QuickWidget) -> Unit,
) :
    RecyclerView.Adapter<AiThirdBudsQuickPagerVH>() {
    private val list: AsyncSimpleList<AiBudsQuickWidgetPageBean> by lazy {
        AsyncSimpleList<AiBudsQuickWidgetPageBean>(object :
            DiffUtil.ItemCallback<AiBudsQuickWidgetPageBean>() {
            override fun areItemsTheSame(
                oldItem: AiBudsQuickWidgetPageBean,
                newItem: AiBudsQuickWidgetPageBean
            ): Boolean {
                // Pages match by index alone, so a page whose widgets changed counts as the same
                // item with changed contents, as judged by same.
                return oldItem.pageIndex == newItem.pageIndex
            }

            override fun areContentsTheSame(
                oldItem: AiBudsQuickWidgetPageBean,
                newItem: AiBudsQuickWidgetPageBean
            ): Boolean {
                return oldItem.same(newItem)
            }
        }).apply {
            bindAdapter(this@AiThirdBudsQuickPagerAdapter)
        }
    }

    override fun getItemCount(): Int {
        return list.getItemCount()
    }

    fun update(data: List<AiThirdBudsDataBean.QuickWidget>) {
        val map = ArrayMap<Int, ArrayList<AiThirdBudsDataBean.QuickWidget>>()
        data.forEachIndexed { index, quickWidget ->
            val pageIndex = index / pagerChildCount
            // The page's list is created the first time its index appears, so the add below always
            // finds it.
            map[pageIndex] ?: run {
                map[pageIndex] = arrayListOf()
            }
            map[pageIndex]?.add(quickWidget)
        }
        val page = arrayListOf<AiBudsQuickWidgetPageBean>()
        if (map.isNotEmpty()) {
            // ArrayMap keeps keys sorted by hash, and an Integer's hash is its value, so pages
            // come out in ascending index order. Empty data submits an empty page list, which
            // clears the pager.
            for ((key, value) in map) {
                page.add(
                    AiBudsQuickWidgetPageBean().also {
                        it.pageIndex = key
                        it.page = value
                    }
                )
            }
        }
        list.submitList(page)
    }


    override fun onBindViewHolder(holder: AiThirdBudsQuickPagerVH, position: Int) {
        holder.onBind(list.getItem(position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AiThirdBudsQuickPagerVH {
        return AiThirdBudsQuickPagerVH(
            tag,
            LayoutInflater.from(parent.context)
                .inflate(R.layout.home_adv_card_buds_pager, parent, false),
            editMode,
            pagerChildCount,
            normalClickListener,
            normalLongClickListener,
            quickClickBlock
        )
    }
}
