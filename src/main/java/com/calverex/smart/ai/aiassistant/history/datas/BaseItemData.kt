/*
 * Base for list item data: reports view type −1 unless a subclass overrides itemViewType.
 */
package com.calverex.smart.ai.aiassistant.history.datas

internal abstract class BaseItemData : IItemData {

    private val viewType = -1

    override val itemViewType: Int
        get() = viewType
}
