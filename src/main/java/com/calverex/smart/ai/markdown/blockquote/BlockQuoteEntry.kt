/*
 * Binds a commonmark BlockQuote into a RecyclerView row through MarkwonAdapter. It shows either
 * the full rendered quote or, when the provider reports collapsed, a tail of at most three
 * measured lines. The provider keeps one line offset per quote, stored under the position it
 * returns for the node. bindHolder reads that offset, measures the rendered text with a
 * StaticLayout and moves the offset forward when the text has grown past it.
 */
package com.calverex.smart.ai.markdown.blockquote

import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import com.calverex.smart.ai.markdown.R
import com.calverex.smart.ai.markdown.recyclerview.MarkwonAdapter
import io.noties.markwon.Markwon
import org.commonmark.node.BlockQuote

class BlockQuoteEntry(
    private val stateProvider: BlockQuoteStateProvider
) : MarkwonAdapter.Entry<BlockQuote, MarkwonAdapter.Holder>() {

    interface BlockQuoteStateProvider {
        val isCollapsed: Boolean
        fun getLineOffset(blockQuotePosition: Int): Int
        fun setLineOffset(blockQuotePosition: Int, offset: Int)
        fun getQuotePosition(node: BlockQuote): Int
    }

    override fun createHolder(inflater: LayoutInflater, parent: ViewGroup): MarkwonAdapter.Holder {
        val view = inflater.inflate(R.layout.c, parent, false)
        return MarkwonAdapter.Holder(view)
    }

    override fun bindHolder(markwon: Markwon, holder: MarkwonAdapter.Holder, node: BlockQuote) {
        val textView = holder.itemView.findViewById<TextView>(R.id.z)
        val collapsed = stateProvider.isCollapsed

        val rendered = markwon.render(node)
        val renderedText = rendered.toString()
        // An empty render hides the row so that a blank quote takes no space. Because holders are
        // reused, visibility is set back to VISIBLE on the next line.
        if (renderedText.isEmpty()) {
            textView.text = ""
            textView.visibility = android.view.View.GONE
            return
        }
        textView.visibility = android.view.View.VISIBLE

        // maxLines is set on every bind so that a reused holder never keeps the limit from an
        // earlier collapsed or expanded state.
        textView.maxLines = if (collapsed) 3 else Int.MAX_VALUE

        if (!collapsed) {
            markwon.setParsedMarkdown(textView, rendered)
            return
        }

        val quotePos = stateProvider.getQuotePosition(node)
        // Before the first layout pass the view width is 0, so 85% of the screen width is used for
        // measuring instead. Lines counted this way can differ from the wrap the view finally
        // draws.
        val textWidth = textView.width.takeIf { it > 0 }
            ?: (textView.resources.displayMetrics.widthPixels * 0.85f).toInt()

        val paint = TextPaint(textView.paint)
        paint.textSize = textView.textSize

        val measuredLayout = StaticLayout.Builder.obtain(renderedText, 0, renderedText.length, paint, textWidth)
            .setLineSpacing(textView.lineSpacingExtra, textView.lineSpacingMultiplier)
            .setAlignment(Layout.Alignment.ALIGN_NORMAL)
            .build()

        val totalLines = measuredLayout.lineCount
        val currentOffset = stateProvider.getLineOffset(quotePos)
        val maxVisibleLines = 3

        // Text is shown from the stored line offset; once it runs past three more lines the offset moves forward.
        if (totalLines > currentOffset + maxVisibleLines) {
            val newOffset = totalLines - maxVisibleLines
            stateProvider.setLineOffset(quotePos, newOffset)
            val charOffset = measuredLayout.getLineStart(newOffset)
            textView.text = renderedText.substring(charOffset)
        } else if (currentOffset in 1 until totalLines) {
            val charOffset = measuredLayout.getLineStart(currentOffset)
            textView.text = renderedText.substring(charOffset)
        } else {
            markwon.setParsedMarkdown(textView, rendered)
        }
    }

    companion object
}
