/*
 * Converts an AttachmentMessage into ChatFileAttachmentViewData, passing the file name, public
 * URL, biz URL and local path by position.
 */
@file:JvmName("ChatFileAttachmentViewDataKt")

package com.calverex.smart.ai.aiassistant.ui.data

fun AttachmentMessage.toChatFileAttachmentViewData(): ChatFileAttachmentViewData {
    return ChatFileAttachmentViewData(
        displayFileName,
        publicUrl,
        bizUrl,
        localPath,
    )
}
