package com.calverex.smart.ai.markdown.custom.widget

import android.content.Context
import android.util.AttributeSet
import com.calverex.smart.ai.markdown.MarkdownRecyclerView

/**
 * The thinking panel of a region: a markdown list inside the message's list that does not scroll
 * on its own and does not stack from the end.
 */
class ThinkingMarkdownRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : MarkdownRecyclerView(context, attrs, defStyleAttr) {

    override fun allowsAutoScroll(): Boolean = false

    override fun isStackFromEndEnabled(): Boolean = false

    fun reset() {
        clearContent()
    }

    /**
     * Shows streamed thinking text; a longer text that extends the one shown is typed on, any
     * other is shown at once.
     */
    fun showContent(content: String, animate: Boolean) {
        if (animate) appendMarkdown(content) else setMarkdownText(content)
    }
}
