/*
 * Renders a region as a fixed tip from a string resource, under the capability key "_unsupported".
 * The region's own content is never displayed; it only decides whether the tip shows.
 */
package com.calverex.smart.ai.markdown.custom

import android.content.Context
import android.view.View
import android.widget.TextView
import com.calverex.smart.ai.markdown.R
import com.calverex.smart.ai.markdown.custom.base.CustomRegionBlock
import com.calverex.smart.ai.markdown.custom.base.CustomRegionRenderer
import io.noties.markwon.Markwon

/**
 * 内置未实现区块兜底渲染器。
 */
object UnsupportedRegionRenderer : CustomRegionRenderer {
    val CAPABILITY: String = "_unsupported"

    override val capability: String
        get() = CAPABILITY

    override val layoutRes: Int
        get() = R.layout.layout_unsupported_region

    override fun createView(context: Context): View? = null

    override fun bind(markwon: Markwon, view: View, node: CustomRegionBlock) {
        val tipText = view.findViewById<TextView>(R.id.tv_unsupported_tip)
        // The tip shows only when the closing fence is exactly ":::" and the literal contains
        // non-whitespace text. A region with any other end fence, or with a blank body, stays
        // hidden.
        val visible = node.endFence == ":::" && node.literal.isNotBlank()
        if (!visible) {
            view.visibility = View.GONE
            return
        }

        view.visibility = View.VISIBLE
        tipText.text = view.context.getString(
            R.string.unsupported_region_tip,
        )
    }
}
