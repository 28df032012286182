/*
 * A TextView that renders markdown with a plain Markwon, created on the first setMarkdown call,
 * without the table, LaTeX or custom-region plug-ins.
 */
package com.calverex.smart.ai.markdown

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import io.noties.markwon.Markwon

open class MarkdownView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    private val markwon: Markwon by lazy { Markwon.create(context) }

    fun setMarkdown(markdown: String) {
        markwon.setMarkdown(this, markdown)
    }
}
