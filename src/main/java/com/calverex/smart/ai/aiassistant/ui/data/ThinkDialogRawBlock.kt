/*
 * A data class, so blocks with equal position, content, signature and closed flag compare equal.
 */
package com.calverex.smart.ai.aiassistant.ui.data

data class ThinkDialogRawBlock(
    val position: Int,
    val content: String,
    val previewSignature: String,
    val isClosed: Boolean
)
