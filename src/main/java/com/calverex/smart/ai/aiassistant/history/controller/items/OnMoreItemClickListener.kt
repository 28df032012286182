/*
 * Callback taking the data of a history 'more' row.
 */
package com.calverex.smart.ai.aiassistant.history.controller.items

import com.calverex.smart.ai.aiassistant.history.datas.HistoryChatMoreItemData

internal interface OnMoreItemClickListener {
    fun onMoreItemClick(itemData: HistoryChatMoreItemData)
}
