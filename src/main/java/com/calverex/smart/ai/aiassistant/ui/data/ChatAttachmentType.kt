/*
 * The kinds of chat attachment: an image, or any other file.
 */
package com.calverex.smart.ai.aiassistant.ui.data

enum class ChatAttachmentType {
    IMAGE,
    FILE
}
