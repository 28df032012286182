/*
 * Holds one dialog snapshot: commonmark preview nodes with their signature, raw blocks, typed text
 * with its own signature, and think and terminal flags.
 */
package com.calverex.smart.ai.aiassistant.ui.data

import org.commonmark.node.Node

data class ThinkDialogState(
    val eventId: String,
    val title: String,
    val previewNodes: List<Node>,
    val previewSignature: String,
    val rawThinkBlocks: List<ThinkDialogRawBlock>,
    val typedContents: List<String>,
    val typedPreviewSignature: String,
    val hasThink: Boolean,
    val isTerminal: Boolean
)
