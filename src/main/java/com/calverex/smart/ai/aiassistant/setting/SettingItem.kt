/*
 * Entries of a settings list: a titled card holding rows, or a titled group of past chat items.
 */
package com.calverex.smart.ai.aiassistant.setting

import com.calverex.smart.ai.aiassistant.history.datas.IItemData

sealed class SettingItem {

    /**
     * This type does not extend SettingItem, so it appears only as a row inside a CardGroup; every
     * field except title may be null.
     */
    data class InnerItem(
        val title: String,
        val subTitle: String? = null,
        val rightAction: String? = null,
        val titleSuffix: String? = null,
        val maxPoints: Int? = null,
        val currentPoints: Int? = null,
        val pointsSource: String? = null,
        val renewTime: String? = null,
    )

    data class CardGroup(
        val title: String? = null,
        val groupType: CardGroupType = CardGroupType.NORMAL,
        val data: List<InnerItem>,
    ) : SettingItem()

    data class HistoryChatGroup(
        val title: String,
        val data: List<IItemData>,
    ) : SettingItem()
}
