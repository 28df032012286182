/*
 * Receives the swipe menu's delete tap and confirmed new names.
 */
package com.calverex.smart.ai.aiassistant.history.utils

interface OnSwipeMenuItemClickListener {
    fun onDeleteClick(chatId: Long)

    fun onRenameConfirm(chatId: Long, newName: String)
}
