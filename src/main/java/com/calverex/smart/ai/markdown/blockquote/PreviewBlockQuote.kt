package com.calverex.smart.ai.markdown.blockquote

import org.commonmark.node.BlockQuote

/** BlockQuote preview copy carrying a stable key and a content signature. */
internal class PreviewBlockQuote(
    override val previewStableKey: String,
    override val previewContentSignature: String,
) : BlockQuote(), StablePreviewNode
