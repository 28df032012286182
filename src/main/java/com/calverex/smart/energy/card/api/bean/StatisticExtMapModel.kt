/*
 * Holds two optional item lists parsed from the JSON keys list_statistic and list_issue, and picks
 * one non-empty list for callers.
 */
package com.calverex.smart.energy.card.api.bean

import androidx.annotation.Keep
import com.alibaba.fastjson.annotation.JSONField
import java.io.Serializable

/**
 * 统计扩展映射模型：统计列表优先 list_statistic。
 */
@Keep
data class StatisticExtMapModel(
    @JSONField(name = "list_statistic")
    val listStatistic: List<StatisticExtV3Item>? = null,
    @JSONField(name = "list_issue")
    val listIssue: List<StatisticExtV3Item>? = null
) : Serializable {
    /** 优先 list_statistic，其次 list_issue；均为空时返回 null。 */
    fun effectiveList(): List<StatisticExtV3Item>? {
        // Nulls are dropped before the emptiness test, so listStatistic=[null] with listIssue=[a]
        // yields [a].
        listStatistic?.filterNotNull()?.takeIf { it.isNotEmpty() }?.let { return it }
        // Returns a new null-free list, not the stored listIssue.
        return listIssue?.filterNotNull()?.takeIf { it.isNotEmpty() }
    }
}
