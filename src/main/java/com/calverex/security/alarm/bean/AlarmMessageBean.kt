package com.calverex.security.alarm.bean

import com.calverex.security.base.adapter.entity.MultiItemEntity

/**
 * One message of a home's alarm.
 */
data class AlarmMessageBean(
    val devId: String?,
    val content: String?,
    val time: Long,
    override val itemType: Int = 0
) : MultiItemEntity
