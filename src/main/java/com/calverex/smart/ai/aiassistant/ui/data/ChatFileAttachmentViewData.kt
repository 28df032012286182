package com.calverex.smart.ai.aiassistant.ui.data

/**
 * A file attached to a sent message, as its row shows it.
 */
data class ChatFileAttachmentViewData(
    val displayFileName: String,
    val publicUrl: String,
    val bizUrl: String,
    val localPath: String,
)
