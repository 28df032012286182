/*
 * A function object that builds the Markwon used by a MarkdownRecyclerView. The inline parser and
 * LaTeX plug-ins are registered, along with strikethrough, links, block lines and a parser plug-in
 * that adds tables, streaming code blocks and custom regions. The LaTeX plug-in is taken from the
 * view, so its configuration belongs to the view.
 */
package com.calverex.smart.ai.markdown

import android.content.Context
import com.calverex.smart.ai.markdown.code.StreamingCodeBlock
import com.calverex.smart.ai.markdown.custom.base.CustomRegionBlock
import com.calverex.smart.ai.markdown.plugin.BlockLinePlugin
import com.calverex.smart.ai.markdown.plugin.LinkifyPlugin
import com.calverex.smart.ai.markdown.plugin.StrikethroughPlugin
import io.noties.markwon.AbstractMarkwonPlugin
import io.noties.markwon.Markwon
import io.noties.markwon.inlineparser.MarkwonInlineParserPlugin
import org.commonmark.ext.gfm.tables.TablesExtension
import org.commonmark.parser.Parser

/**
 * Builds the Markwon of a [MarkdownRecyclerView]: tables, streaming code blocks, custom regions,
 * strikethrough, links and the view's LaTeX plug-in (block and inline formulas).
 */
internal class MarkdownRecyclerViewMarkdown(
    private val context: Context,
    private val view: MarkdownRecyclerView
) : () -> Markwon {

    /**
     * Each invoke builds a new Markwon instance; callers that want to reuse one must keep it.
     */
    override fun invoke(): Markwon = Markwon.builder(context)
        .usePlugin(MarkwonInlineParserPlugin.create())
        .usePlugin(view.latexPlugin)
        .usePlugin(StrikethroughPlugin.create())
        .usePlugin(LinkifyPlugin.createDefault())
        .usePlugin(BlockLinePlugin())
        .usePlugin(object : AbstractMarkwonPlugin() {
            override fun configureParser(builder: Parser.Builder) {
                // All three extensions go to the CommonMark parser in one call; without them,
                // table, streaming code and custom region syntax would be parsed as plain text.
                builder.extensions(
                    setOf(
                        TablesExtension.create(),
                        StreamingCodeBlock.Extension.create(),
                        CustomRegionBlock.CustomRegionExtension.create()
                    )
                )
            }
        })
        .build()
}
