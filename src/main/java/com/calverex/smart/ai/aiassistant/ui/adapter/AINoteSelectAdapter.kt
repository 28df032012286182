/*
 * Lists AI notes as a multi-select picker with up to 10 selections. Each row shows the note's
 * name, creation time, duration, source icon and cloud-sync icon. Notes whose transcription is
 * unfinished are drawn at half opacity, cannot be checked, and show a toast when tapped. Tapping a
 * finished note toggles its `isSelected` flag in a copied list, submits that list, and once it
 * commits calls `selectCallback`. The 10-item limit is enforced by counting `isSelected` over the
 * adapter's current list at tap time.
 */
package com.calverex.smart.ai.aiassistant.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.calverex.smart.ai.aiassistant.R
import com.calverex.smart.ai.aiassistant.databinding.AiNoteSelectItemBinding
import com.calverex.smart.ai.aiassistant.ui.data.AiNoteViewData
import com.calverex.smart.ai.aiassistant.ui.data.AudioSourceEnum
import com.calverex.smart.base.utils.ThingTimeUtils
import com.calverex.smart.uispecs.component.toast.ThingToast

/**
 * AI Note选择适配器
 *
 * 该适配器用于显示AI Note项目的选择列表，支持多选功能和状态管理
 */
class AINoteSelectAdapter : ListAdapter<AiNoteViewData, AINoteSelectAdapter.AINoteSelectViewHolder>(
    AINoteSelectDiffCallback()
) {

    companion object

    // 选择回调函数
    var selectCallback: ((AiNoteViewData, Int) -> Unit)? = null

    /**
     * 格式化时长显示
     * @param duration 时长（秒）
     * @return 格式化后的时长字符串
     */
    private fun formatDuration(duration: Int?): String {
        // Non-positive or null durations show "0s". Otherwise seconds are split into minutes and
        // seconds, e.g. 125 gives "2m5s" and 45 gives "45s".
        return if (duration != null && duration > 0) {
            val minutes = duration / 60
            val seconds = duration % 60
            if (minutes > 0) {
                "${minutes}m${seconds}s"
            } else {
                "${seconds}s"
            }
        } else {
            "0s"
        }
    }

    /**
     * View holder for AI Note select items
     */
    inner class AINoteSelectViewHolder(private val binding: AiNoteSelectItemBinding) :
        RecyclerView.ViewHolder(binding.root) {

        /**
         * 绑定数据到视图
         * @param note AI笔记视图数据
         */
        fun bind(note: AiNoteViewData) {
            // 设置名称
            binding.tvName.text = note.note.name ?: ""
            
            // 设置时间
            val gmtCreate = note.note.gmtCreate ?: 0L
            // A null creation time falls back to 0L before being formatted with the fixed
            // "yyyy/MM/dd HH:mm" pattern.
            binding.tvTime.text = ThingTimeUtils.formatDate(
                gmtCreate,
                "yyyy/MM/dd HH:mm"
            )
            
            // 设置时长
            binding.tvDuration.text = formatDuration(note.note.duration)
            
            // 设置转录状态
            val isTranscribeFinished = note.note.isTranscribeFinished
            // An unfinished note always renders unchecked, even if its `isSelected` flag is true.
            binding.ivCheck.isSelected = if (isTranscribeFinished) note.isSelected else false
            
            // 设置音频来源图标
            val sourceIcon = when (AudioSourceEnum.fromSourceValue(note.note.source)) {
                AudioSourceEnum.PHONE -> R.drawable.A
                AudioSourceEnum.HEAD_PHONE -> R.drawable.z
                AudioSourceEnum.CARD -> R.drawable.y
                AudioSourceEnum.OTHER -> null
            }
            binding.ivRecord.apply {
                visibility = if (sourceIcon != null) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
                sourceIcon?.let {
                    binding.ivRecord.setImageResource(it)
                }
            }
            
            // 设置同步状态
            binding.ivCloud.apply {
                // The cloud icon is visible only when the note's sync succeeded.
                visibility = if (!note.note.isSyncSuccessful) {
                    View.GONE
                } else {
                    View.VISIBLE
                }
            }
            
            // 设置未完成状态的透明度
            val alpha = if (isTranscribeFinished) 1f else 0.5f
            // Only descendants get the alpha; the root view itself keeps its own. It is reapplied
            // on every bind because a recycled holder may have last shown a note in the other
            // state.
            setAlphaRecursive(binding.root, alpha)

            // 设置点击事件
            binding.root.setOnClickListener {
                // Uses the transcription flag captured when this row was bound.
                if (isTranscribeFinished) {
                    val currentList = this@AINoteSelectAdapter.currentList.toMutableList()
                    // `getOrNull` yields null for `NO_POSITION` (-1), so a tap on a detached
                    // holder does nothing.
                    val note = currentList.getOrNull(this@AINoteSelectViewHolder.bindingAdapterPosition)

                    if (note != null) {
                        // 检查选择数量限制
                        val selectedCount = currentList.count { it.isSelected }

                        // With 10 already selected, tapping an unselected note shows the limit
                        // toast and changes nothing. Tapping a selected one still deselects it,
                        // dropping the count to 9.
                        if (selectedCount >= 10 && !note.isSelected) {
                            ThingToast.showToast(
                                binding.root.context,
                                binding.root.context.getString(R.string.j0, 10)
                            )
                            return@setOnClickListener
                        }

                        val newSelectedState = !note.isSelected
                        // The stored item is not mutated; it is replaced by a copy carrying the
                        // toggled flag, so the old and new lists hold different objects.
                        currentList[this@AINoteSelectViewHolder.bindingAdapterPosition] = note.copy(
                            isSelected = newSelectedState
                        )

                        submitList(currentList) {
                            // Receives the item as it was before toggling, so its `isSelected`
                            // holds the old value. The position is read again when the commit
                            // completes.
                            selectCallback?.invoke(note, this@AINoteSelectViewHolder.bindingAdapterPosition)
                        }
                    }
                } else {
                    ThingToast.showToast(binding.root.context, binding.root.context.getString(R.string.k0))
                }
            }
        }

        /**
         * 递归设置视图及其子视图的透明度
         * @param viewGroup 要设置透明度的视图组
         * @param alpha 透明度值
         */
        private fun setAlphaRecursive(viewGroup: ViewGroup, alpha: Float) {
            // Walks the whole view tree depth-first, setting alpha on every child and recursing
            // into nested groups.
            for (i in 0 until viewGroup.childCount) {
                val child = viewGroup.getChildAt(i)
                child.alpha = alpha
                if (child is ViewGroup) {
                    setAlphaRecursive(child, alpha)
                }
            }
        }


    }

    /**
     * 创建ViewHolder
     * @param parent 父容器
     * @param viewType 视图类型
     * @return AINoteSelectViewHolder实例
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AINoteSelectViewHolder {
        val binding =
            AiNoteSelectItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return AINoteSelectViewHolder(binding)
    }

    /**
     * 绑定数据到ViewHolder
     * @param holder ViewHolder实例
     * @param position 数据位置
     */
    override fun onBindViewHolder(holder: AINoteSelectViewHolder, position: Int) {
        val item = getItem(position)
        holder.bind(item)
    }
}
