/*
 * Returns a new list sorted newest time first; equal times keep their input order, and null gives
 * null.
 */
package com.calverex.security.ui.util

import com.calverex.security.alarm.bean.AlarmMessageBean
import com.calverex.security.base.adapter.entity.MultiItemEntity

object AlarmMessageSortUtils {

    /** The newest message first. */
    @JvmStatic
    fun sortMessages(messages: List<AlarmMessageBean>?): List<MultiItemEntity>? =
        messages?.sortedByDescending { it.time }
}
