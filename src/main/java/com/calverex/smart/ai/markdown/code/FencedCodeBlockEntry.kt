/*
 * Shows a fenced code block as a list row with a read-only code preview, a label, and buttons for
 * copying and opening the full code. bindHolder reads the node's literal, its info string and
 * whether a closing fence has arrived. A finished block is shown with setCode false and its scroll
 * position is reset. An unfinished block is shown with setCode true, and both buttons are disabled
 * and dimmed. Holder looks up its views once and stops touch scrolling in the preview.
 */
package com.calverex.smart.ai.markdown.code

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.calverex.smart.ai.markdown.R
import com.calverex.smart.ai.markdown.recyclerview.MarkwonAdapter
import com.calverex.smart.ai.markdown.ui.FencedCodeActivity
import com.calverex.smart.ai.markdown.utils.CopyUtils
import com.calverex.smart.ai.markdown.view.CodePreviewNativeView
import io.noties.markwon.Markwon

class FencedCodeBlockEntry : MarkwonAdapter.Entry<StreamingCodeBlock, FencedCodeBlockEntry.Holder>() {

    override fun createHolder(inflater: LayoutInflater, parent: ViewGroup): Holder {
        val view = inflater.inflate(R.layout.adapter_code, parent, false)
        return Holder(view)
    }

    override fun bindHolder(markwon: Markwon, holder: Holder, node: StreamingCodeBlock) {
        val content = node.literal
        // An empty info string falls back to "Code", which is used both as the header label and as
        // the title passed to the full view.
        val info = node.info.ifEmpty { "Code" }
        // Until the end fence is seen, literal holds only the body lines received so far.
        val complete = node.hasEndFence()

        // Listeners are set again on every bind, so a recycled holder acts on the current node's
        // content.
        holder.copyButton.setOnClickListener { view ->
            copyCodeToClipboard(content, view)
        }
        holder.showButton.setOnClickListener { view ->
            openFullCode(info, content, view)
        }

        holder.codeInfoView.text = info

        if (complete) {
            holder.codeView.setCode(content, false)
            holder.codeView.resetScrollPositionLater()
        } else {
            holder.codeView.setCode(content, true)
        }
        holder.copyButton.isEnabled = complete
        holder.showButton.isEnabled = complete
        // The 0.4 alpha dims disabled buttons, and full alpha returns once the block is complete.
        holder.copyButton.alpha = if (complete) 1.0f else 0.4f
        holder.showButton.alpha = if (complete) 1.0f else 0.4f
    }

    companion object {

        private fun copyCodeToClipboard(code: String, view: View) {
            CopyUtils.copyText(view.context, code)
            Toast.makeText(view.context, view.context.getString(R.string.code_copied), Toast.LENGTH_LONG).show()
        }

        private fun openFullCode(info: String, code: String, view: View) {
            FencedCodeActivity.start(view.context, info, code)
        }
    }

    class Holder(itemView: View) : MarkwonAdapter.Holder(itemView) {
        val codeView: CodePreviewNativeView = requireView(R.id.codeView)
        val copyButton: ImageView = requireView(R.id.imgCopy)
        val codeInfoView: TextView = requireView(R.id.tvCodeInfo)
        val showButton: ImageView = requireView(R.id.imgShow)

        init {
            codeView.setTextIsSelectable(false)
            codeView.lineNumbersScroll.visibility = View.GONE
            // Swallow touches so the preview does not scroll inside the list.
            codeView.codeVerticalScroll.setOnTouchListener { _, _ -> true }
            codeView.codeHorizontalScroll.setOnTouchListener { _, _ -> true }
        }
    }
}
