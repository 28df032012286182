/*
 * Adds a skill message to the list, replacing the last entry with the same non-blank replaceKey;
 * blank keys always append.
 */
package com.calverex.smart.ai.aiassistant.ui.data

fun MutableList<MessageItem.SkillMessage>.addOrReplaceSkillMessage(message: MessageItem.SkillMessage) {
    val key = message.replaceKey
    if (key.isBlank()) {
        add(message)
        return
    }

    val index = indexOfLast { it.replaceKey == key }
    if (index >= 0) {
        set(index, message)
    } else {
        add(message)
    }
}
