/*
 * Shows a flat list of quick widgets in a RecyclerView, one inflated item view per widget. Callers
 * pass new lists to update, which hands them to a lazily built AsyncSimpleList. That list is bound
 * to this adapter and answers its item count and item lookups. Each view holder gets the same edit
 * flag and the two callbacks given to the constructor.
 */
package com.calverex.smart.home.adv.card.buds

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.calverex.smart.AsyncSimpleList
import com.calverex.smart.home.adv.R
import com.calverex.smart.home.adv.api.bean.AiThirdBudsDataBean

class AiThirdBudsQuickAdapter(
    /**
     * 编辑模式
     */
    private val editMode: Boolean,
    /**
     * 普通模式长按事件
     */
    private val normalLongClickListener: (View) -> Boolean,
    /**
     * 快捷指令点击事件
     */
    private val quickClickBlock: (AiThirdBudsDataBean.QuickWidget) -> Unit,
) : RecyclerView.Adapter<AiThirdBudsQuickVH>() {

    /**
     * The list is built on first access. Because getItemCount reads it, the first layout pass
     * creates it and binds it to this adapter, so update does not have to be called first. Two
     * widgets count as the same entry when sameId matches, and as unchanged when same matches.
     */
    private val list: AsyncSimpleList<AiThirdBudsDataBean.QuickWidget> by lazy {
        AsyncSimpleList<AiThirdBudsDataBean.QuickWidget>(object :
            DiffUtil.ItemCallback<AiThirdBudsDataBean.QuickWidget>() {
            override fun areItemsTheSame(
                oldItem: AiThirdBudsDataBean.QuickWidget,
                newItem: AiThirdBudsDataBean.QuickWidget
            ): Boolean {
                return oldItem.sameId(newItem)
            }

            override fun areContentsTheSame(
                oldItem: AiThirdBudsDataBean.QuickWidget,
                newItem: AiThirdBudsDataBean.QuickWidget
            ): Boolean {
                return oldItem.same(newItem)
            }
        }).apply {
            bindAdapter(this@AiThirdBudsQuickAdapter)
        }
    }

    override fun getItemCount(): Int {
        return list.getItemCount()
    }

    fun update(data: ArrayList<AiThirdBudsDataBean.QuickWidget>) {
        list.submitList(data)
    }

    override fun onBindViewHolder(holder: AiThirdBudsQuickVH, position: Int) {
        holder.onBind(list.getItem(position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AiThirdBudsQuickVH {
        return AiThirdBudsQuickVH(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.home_adv_card_buds_item, parent, false),
            editMode,
            normalLongClickListener,
            quickClickBlock
        )
    }
}
