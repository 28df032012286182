/*
 * A commonmark Document carrying a preview key and content signature fixed at construction.
 */
package com.calverex.smart.ai.markdown.think

import com.calverex.smart.ai.markdown.blockquote.StablePreviewNode
import org.commonmark.node.Document

class PreviewDocument(
    override val previewStableKey: String,
    override val previewContentSignature: String
) : Document(), StablePreviewNode
