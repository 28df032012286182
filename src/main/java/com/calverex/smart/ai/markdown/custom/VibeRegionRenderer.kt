/*
 * Renders a ":::vibe" region into an inflated layout. It splits the block's literal at the
 * THINKING marker, shows the part before it as a step message with a spinner or check icon, and
 * passes the part after it to a collapsible panel. Because the adapter reuses the same view for
 * later binds, state lives in view tags: the last thinking text, whether the click listener is
 * attached, and the running spinner animator. The panel's expanded state is simply the recycler
 * view's visibility, which the click handler toggles and bind reads back to refresh the content.
 */
package com.calverex.smart.ai.markdown.custom

import android.animation.ObjectAnimator
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.TextView
import com.calverex.smart.ai.markdown.R
import com.calverex.smart.ai.markdown.custom.base.CustomRegionBlock
import com.calverex.smart.ai.markdown.custom.base.CustomRegionRenderer
import com.calverex.smart.ai.markdown.custom.widget.ThinkingMarkdownRecyclerView
import io.noties.markwon.Markwon

/**
 * 独立的自定义区域渲染器 Vibe 区域 (:::vibe ... :::)
 *
 * 展示 Vibe 步骤指示器 + 可折叠的 THINKING 面板
 *
 */
class VibeRegionRenderer : CustomRegionRenderer {

    /**
     * The adapter caches the built view under this value and compares it with the cached tag to
     * decide whether the view must be rebuilt.
     */
    override val capability: String = CustomCapability.VIBE.capability
    override val layoutRes: Int
        get() = R.layout.layout_region_vibe

    /**
     * Returning null makes the adapter inflate layoutRes instead.
     */
    override fun createView(context: Context): View? = null

    override fun bind(markwon: Markwon, view: View, node: CustomRegionBlock) {
        // If any required view is missing, bind returns silently; the loading and complete icons
        // are optional and are handled as nullable from here on.
        val stepContainer = view.findViewById<ViewGroup>(R.id.vibe_step_container) ?: return
        val tvStepText = view.findViewById<TextView>(R.id.vibe_step_text) ?: return
        val ivLoading = view.findViewById<ImageView>(R.id.vibe_step_loading)
        val ivComplete = view.findViewById<ImageView>(R.id.vibe_step_complete)
        val ivUnfold = view.findViewById<ImageView>(R.id.vibe_thinking_unfold) ?: return
        val thinkingRv = view.findViewById<ThinkingMarkdownRecyclerView>(R.id.thinking_recycler_view) ?: return

        // ---- 解析 literal：分离 THINKING ----
        val (stepData, thinkContent) = splitThinking(node.literal)
        // For a literal such as "Searching\n===THINKING===\nidea", stepData is "Searching" and
        // thinkContent is "idea".
        val step = stepData.parseStep()
        val hasThinking = thinkContent.isNotBlank()

        // ---- 步骤消息 ----
        if (step.message.isNotBlank()) {
            // The container is only ever shown here, never hidden, so a blank message leaves its
            // visibility as the layout or an earlier bind set it.
            stepContainer.visibility = View.VISIBLE
            tvStepText.text = step.message
            updateStepIcons(ivLoading, ivComplete, step.state)
        }

        // ---- THINKING 处理 ----
        if (hasThinking) {
            val prevContent = view.getTag(R.id.tag_thinking_content) as? String
            // A longer text that extends the previous one (for example "ab" then "abc") keeps the
            // panel as it is. A text that does not extend it (for example "ab" then "xy") resets
            // the recycler view before new content is shown.
            if (prevContent != null && !thinkContent.startsWith(prevContent)) {
                // 新内容不再以之前的内容开头，重置 RecyclerView
                thinkingRv.reset()
            }
            // The click handler reads this tag, so expanding the panel later shows the latest text
            // rather than the text from the first bind.
            view.setTag(R.id.tag_thinking_content, thinkContent)
        } else {
            // THINKING 标记消失了，清理状态
            val prevContent = view.getTag(R.id.tag_thinking_content) as? String
            // Collapses the panel, restores the unfold icon and clears the tag, so this cleanup
            // runs once per disappearance instead of on every bind.
            if (prevContent != null && prevContent.isNotBlank()) {
                thinkingRv.reset()
                thinkingRv.visibility = View.GONE
                ivUnfold.visibility = View.GONE
                ivUnfold.setImageResource(R.drawable.ic_thinking_unfold)
                view.setTag(R.id.tag_thinking_content, null)
            }
        }

        // ---- 绑定折叠点击 ----
        if (view.getTag(R.id.tag_unfold_click_bound) as? Boolean != true) {
            // The listener is attached once per view and reads the content from the tag rather
            // than capturing thinkContent, so it stays current across binds.
            view.setTag(R.id.tag_unfold_click_bound, true)
            bindUnfoldClick(ivUnfold, thinkingRv, view)
        }

        // 有 THINKING 时展示展开按钮
        if (hasThinking && ivUnfold.visibility != View.VISIBLE) {
            ivUnfold.visibility = View.VISIBLE
        }

        // ---- 恢复面板展开状态 ----
        val isExpanded = thinkingRv.visibility == View.VISIBLE
        if (isExpanded && hasThinking) {
            showThinkingContent(thinkingRv, thinkContent)
        }
    }

    /** 更新步骤图标：打转中图标 vs完成对号 */
    private fun updateStepIcons(
        ivLoading: ImageView?,
        ivComplete: ImageView?,
        state: ThinkingStepState?
    ) {
        // GENERATING and GENERATING_VIBE show and spin the loader. COMPLETED shows the check. Null
        // or any other state stops the spinner and hides both icons.
        when (state) {
            ThinkingStepState.GENERATING, ThinkingStepState.GENERATING_VIBE -> {
                ivLoading?.visibility = View.VISIBLE
                ivComplete?.visibility = View.GONE
                // 启动旋转动画
                ivLoading?.let { startSpinner(it) }
            }
            ThinkingStepState.COMPLETED -> {
                ivLoading?.visibility = View.GONE
                ivLoading?.let { stopSpinner(it) }
                ivComplete?.visibility = View.VISIBLE
            }
            else -> {
                ivLoading?.let { stopSpinner(it) }
                ivLoading?.visibility = View.GONE
                ivComplete?.visibility = View.GONE
            }
        }
    }

    /** 绑定折叠/展开点击事件 */
    private fun bindUnfoldClick(
        ivUnfold: ImageView,
        thinkingRv: ThinkingMarkdownRecyclerView,
        view: View
    ) {
        ivUnfold.setOnClickListener {
            // Each click flips the panel between GONE and VISIBLE and swaps the icon to match.
            // Content is only pushed when opening.
            val currentVisible = thinkingRv.visibility == View.VISIBLE
            val newVisible = !currentVisible

            thinkingRv.visibility = if (newVisible) View.VISIBLE else View.GONE
            ivUnfold.setImageResource(
                if (newVisible) R.drawable.ic_thinking_fold else R.drawable.ic_thinking_unfold
            )

            if (newVisible) {
                val content = view.getTag(R.id.tag_thinking_content) as? String
                if (!content.isNullOrBlank()) {
                    showThinkingContent(thinkingRv, content)
                }
            }
        }
    }

    /**
     * 分离 THINKING 内容
     * @return Pair(stepData, thinkContent)
     * 末行若是不完整的标记（如 "===THINKI"、"===THINK"），将其过滤，确保标记文本不会出现在UI中
     */
    private fun splitThinking(literal: String): Pair<String, String> {
        val markerIndex = literal.indexOf(CustomRegionBlock.THINKING_MARKER)
        // Only the first occurrence of the marker splits the text; any later marker stays inside
        // thinkContent. Both halves are trimmed.
        if (markerIndex >= 0) {
            val stepData = literal.substring(0, markerIndex).trim()
            val thinkContent = literal.substring(markerIndex + CustomRegionBlock.THINKING_MARKER.length).trim()
            return stepData to thinkContent
        }

        // 检测 stepData 末行是否为 `===THINKING===` 的部分前缀
        // 如 "===THINKI", "===THINK" 等，避免在UI中显示不完整的 marker 字符
        val lastNewline = literal.lastIndexOf('\n')
        // Only the last line is checked, and only when the newline is not at index 0. For example,
        // "Step\n===THINK" is a prefix of the 14-character marker, so it yields ("Step", "").
        if (lastNewline > 0) {
            val afterNewline = literal.substring(lastNewline + 1)
            if (afterNewline.isNotEmpty()
                && afterNewline.length < CustomRegionBlock.THINKING_MARKER.length
                && CustomRegionBlock.THINKING_MARKER.startsWith(afterNewline)) {
                val stepData = literal.substring(0, lastNewline).trim()
                return stepData to ""
            }
        }

        // No marker and no partial marker: the whole trimmed literal is step data and there is no
        // thinking text.
        return literal.trim() to ""
    }

    /**
     * 展示 THINKING 内容
     */
    private fun showThinkingContent(
        thinkingRv: ThinkingMarkdownRecyclerView,
        content: String
    ) {
        thinkingRv.showContent(content, true)
    }

    // ========== 图标动画 ==========

    private fun startSpinner(view: ImageView) {
        // 幂等性保护：若已有动画在运行，直接返回，避免 ObjectAnimator 叠加
        val existing = view.getTag(R.id.tag_spinner_animator) as? android.animation.ObjectAnimator
        if (existing != null && existing.isRunning) return

        // Turns once per second at constant speed and repeats until stopSpinner cancels it.
        val animator = ObjectAnimator.ofFloat(view, "rotation", 0f, 360f).apply {
            duration = 1000
            interpolator = LinearInterpolator()
            repeatCount = ObjectAnimator.INFINITE
            repeatMode = ObjectAnimator.RESTART
        }
        view.setTag(R.id.tag_spinner_animator, animator)
        animator.start()
    }

    private fun stopSpinner(view: ImageView) {
        val animator = view.getTag(R.id.tag_spinner_animator) as? android.animation.ObjectAnimator
        if (animator != null) {
            animator.cancel()
            view.setTag(R.id.tag_spinner_animator, null)
            // Cancelling leaves the icon at whatever angle it had reached, so rotation is reset to
            // zero.
            view.rotation = 0f
        }
    }
}
