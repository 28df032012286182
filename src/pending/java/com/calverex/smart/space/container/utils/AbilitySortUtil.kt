/*
 * Reorders layout models so that grid rows fill up, with 8 columns on large screens and 4
 * otherwise, using each view type's span from SpacePage.spanSizeMap. arrangeRows fills two lists
 * held by the instance, and getAllModels returns the filled rows first, then the rest. rowModels
 * is never cleared, so use one instance per list.
 */
package com.calverex.smart.space.container.utils

import com.calverex.basic.split.LargeScreen
import com.calverex.smart.space.api.model.ISpaceLayoutUIModel
import com.calverex.smart.space.container.room.SpacePage

class AbilitySortUtil {
    private val rowModels = mutableListOf<ISpaceLayoutUIModel<*>>()
    private val orderedModels = mutableListOf<ISpaceLayoutUIModel<*>>()

    private val isLargeScreen = LargeScreen.isLargeScreen()
    private val COLUMN_SIZE = if (isLargeScreen) 8 else 4

    /**
     * 返回原长度、排序后的数据
     */
    fun getAllModels(): List<ISpaceLayoutUIModel<*>> {
        val resultList = mutableListOf<ISpaceLayoutUIModel<*>>()
        resultList.addAll(rowModels)
        resultList.addAll(orderedModels)
        return resultList
    }

    /**
     * Adds spans in order. When a widget would overflow the row, the first span-1 widget from that
     * point on is pulled into the current row, everything so far moves to rowModels, and the rest
     * is arranged again recursively. E.g. with 4 columns and spans A2, B1, C2, D1, C overflows at
     * 5, D is pulled in, and the result is A, B, D, C.
     */
    fun arrangeRows(list: List<ISpaceLayoutUIModel<*>>) {
        val currentRowGroup = mutableListOf<ISpaceLayoutUIModel<*>>()
        var currentRowLength = 0
        for (i in list.indices) {
            val widget = list[i]
            // 未配置占格数的组件按 1 格计算
            val widgetSpanSize = SpacePage.spanSizeMap[widget.itemViewType] ?: 1
            currentRowLength += widgetSpanSize
            if (currentRowLength < COLUMN_SIZE) {
                currentRowGroup.add(widget)
                orderedModels.add(widget)
                continue
            } else if (currentRowLength % COLUMN_SIZE == 0) {
                currentRowGroup.add(widget)
                orderedModels.add(widget)
                currentRowLength = 0
            } else {
                // 创建新的 remainWidgetList，补齐本行后递归再排序
                val remainWidgetList =
                    list.subList(i, list.size).toMutableList()
                val smallSizeWidget = remainWidgetList.find { model ->
                    SpacePage.spanSizeMap[model.itemViewType] == 1
                }
                if (smallSizeWidget != null) {
                    currentRowGroup.add(smallSizeWidget)
                    rowModels.addAll(currentRowGroup)
                    remainWidgetList.remove(smallSizeWidget)
                    orderedModels.clear()
                    arrangeRows(remainWidgetList)
                } else {
                    orderedModels.add(widget)
                    continue
                }
                break
            }
        }
    }
}
