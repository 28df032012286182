/*
 * Shows AI note results as a horizontal-style list of name chips whose behaviour is fixed by the
 * `from` mode given at construction. In input panel mode each row gets a close icon, extra margins
 * and the `R.dimen.r` width, and tapping the close icon removes that row from the list and then
 * reports it through `onDeleteCallback`. In any other mode the close icon is hidden, margins are
 * zeroed and the width comes from `R.dimen.w`, while tapping the whole row reports it through
 * `onSelectCallback`. Layout sizing happens once per holder in `onCreateViewHolder`. The click
 * listeners are re-attached on every `bind`.
 */
package com.calverex.smart.ai.aiassistant.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.calverex.smart.ai.aiassistant.databinding.AiNoteFuncResultItemBinding
import com.calverex.smart.ai.aiassistant.ui.data.AiNoteViewData
import com.calverex.smart.base.R

/**
 * Func Note结果适配器
 *
 * 该适配器用于显示AI Note相关的功能结果项；输入面板模式下可删除条目，否则点击条目触发选择回调
 */
class AINoteFuncResultAdapter(private val from: AINoteFrom = AINoteFrom.INPUT_PANEL) :
    ListAdapter<AiNoteViewData, AINoteFuncResultAdapter.AINoteFuncResultViewHolder>(
        AINoteFuncResultDiffCallback()
    ) {

    // 回调函数
    var onDeleteCallback: ((AiNoteViewData, Int) -> Unit)? = null
    /**
     * These callbacks are set by the owner after construction. Delete fires only in input panel
     * mode, while select fires only in other modes, so at most one of them is ever invoked per
     * adapter.
     */
    var onSelectCallback: ((AiNoteViewData, Int) -> Unit)? = null

    /**
     * View holder for note items
     */
    inner class AINoteFuncResultViewHolder(private val binding: AiNoteFuncResultItemBinding) :
        RecyclerView.ViewHolder(binding.root) {

        /**
         * 绑定笔记数据到视图
         * @param note 笔记数据
         */
        fun bind(note: AiNoteViewData) {
            // A null name renders as empty text rather than the string "null".
            binding.tvName.text = note.note.name ?: ""

            binding.ivClose.apply {
                setOnClickListener {
                    if (isInputPanel()) {
                        // `currentList` is read-only, so a mutable copy is made, edited and then
                        // submitted as a new list.
                        val currentList = this@AINoteFuncResultAdapter.currentList.toMutableList()
                        val position = this@AINoteFuncResultViewHolder.bindingAdapterPosition
                        // `NO_POSITION` appears when the holder is detached or a layout update is
                        // pending. The tap is then ignored instead of removing a wrong index.
                        if (position == RecyclerView.NO_POSITION) return@setOnClickListener

                        currentList.removeAt(position)

                        submitList(currentList) {
                            // Runs only after the shortened list is committed. It reports the
                            // position the item had before removal; for example, deleting index 2
                            // of 5 items leaves 4 and still reports 2.
                            onDeleteCallback?.invoke(note, position)
                        }
                    }
                }
            }

            binding.root.setOnClickListener {
                // The row tap is disabled in input panel mode, where only the close icon reacts.
                if (!isInputPanel()) {
                    val position = this@AINoteFuncResultViewHolder.bindingAdapterPosition
                    if (position == RecyclerView.NO_POSITION) return@setOnClickListener

                    onSelectCallback?.invoke(note, position)
                }
            }
        }
    }

    /**
     * 检查是否为输入面板模式
     * @return true 表示输入面板模式
     */
    private fun isInputPanel(): Boolean {
        return from == AINoteFrom.INPUT_PANEL
    }

    /**
     * 创建ViewHolder
     * @param parent 父容器
     * @param viewType 视图类型
     * @return AINoteFuncResultViewHolder实例
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AINoteFuncResultViewHolder {
        val binding =
            AiNoteFuncResultItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)

        binding.root.apply {
            val lp = layoutParams
            // Width is chosen per mode. Because `from` never changes, setting it here once per
            // holder is enough and `bind` does not repeat it.
            lp.width = binding.root.context.resources.getDimensionPixelSize(
                if (isInputPanel()) R.dimen.r else R.dimen.w
            )
            layoutParams = lp
        }

        binding.ivClose.apply {
            visibility = if (isInputPanel()) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }

        binding.contentContainer.apply {
            val lp = layoutParams
            val res = binding.root.context.resources
            val top = if (isInputPanel()) res.getDimensionPixelSize(R.dimen.h) else 0
            val right = if (isInputPanel()) res.getDimensionPixelSize(R.dimen.L) else 0
            // The cast requires the container's parent layout to supply `MarginLayoutParams`.
            // Outside input panel mode both margins are reset to 0.
            val mlp = lp as ViewGroup.MarginLayoutParams
            mlp.topMargin = top
            mlp.rightMargin = right
            layoutParams = lp
        }

        binding.ivClose.apply {
            val lp = layoutParams

            // The close icon's top margin reuses the `R.dimen.L` value also used for the
            // container's right margin, and is 0 when the icon is hidden.
            val top = if (isInputPanel()) binding.root.context.resources.getDimensionPixelSize(
                R.dimen.L
            ) else 0
            val mlp = lp as ViewGroup.MarginLayoutParams
            mlp.topMargin = top

            // Assigning `layoutParams` back is what makes the view request a new layout with the
            // edited margins.
            layoutParams = lp
        }

        return AINoteFuncResultViewHolder(binding)
    }

    /**
     * 绑定数据到ViewHolder
     * @param holder ViewHolder实例
     * @param position 数据位置
     */
    override fun onBindViewHolder(holder: AINoteFuncResultViewHolder, position: Int) {
        holder.bind(getItem(position))
    }
}
