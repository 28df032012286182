/*
 * Called by the history adapter with the data of the tapped chat row.
 */
package com.calverex.smart.ai.aiassistant.history.controller.items

import com.calverex.smart.ai.aiassistant.history.datas.HistoryChatItemData

internal interface OnChatItemClickListener {
    fun onChatItemClick(itemData: HistoryChatItemData)
}
