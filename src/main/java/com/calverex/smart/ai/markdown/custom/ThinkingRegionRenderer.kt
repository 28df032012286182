/*
 * Renders a thinking region by passing its literal text to the nested MarkdownView from the region
 * layout. After a posted layout pass, it scrolls that view so its last lines are visible.
 */
package com.calverex.smart.ai.markdown.custom

import android.content.Context
import android.view.View
import com.calverex.smart.ai.markdown.MarkdownView
import com.calverex.smart.ai.markdown.R
import com.calverex.smart.ai.markdown.custom.base.CustomRegionBlock
import com.calverex.smart.ai.markdown.custom.base.CustomRegionRenderer
import io.noties.markwon.Markwon

/**
 * 思考区块渲染器。
 *
 * 将区块内容渲染到内部的 [MarkdownView] 中，并滚动到底部。
 */
class ThinkingRegionRenderer : CustomRegionRenderer {

    override val capability: String = CustomCapability.THINKING.capability

    override val layoutRes: Int
        get() = R.layout.layout_thinking_region

    override fun createView(context: Context): View? = null

    override fun bind(markwon: Markwon, view: View, node: CustomRegionBlock) {
        val markdownView = view.findViewById<MarkdownView>(R.id.thinking_markdown_view)
        markdownView.setMarkdown(node.literal)
        markdownView.post { scrollToBottom(markdownView) }
    }

    companion object {
        private fun scrollToBottom(view: MarkdownView) {
            // The layout is still null before the view has been laid out; in that case no
            // scrolling happens.
            val layout = view.layout ?: return
            // This offset puts the end of the text at the bottom of the view: an 800px-tall text
            // layout in a 300px view gives 500. Text shorter than the view gives a non-positive
            // value and no scroll.
            val maxScroll = layout.height - view.height
            if (maxScroll > 0) view.scrollTo(0, maxScroll)
        }
    }
}
