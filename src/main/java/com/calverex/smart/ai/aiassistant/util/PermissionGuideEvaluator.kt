/*
 * Picks which permission guide to show, if any. Calendar is checked first, and notification is
 * checked only when calendar passes, so at most one kind is returned. Calendar counts as granted
 * when the calendar service is absent or reports no status. Notification is delegated to
 * PushStateHelper.isPushEffective with the given switch flag.
 */
package com.calverex.smart.ai.aiassistant.util

import android.content.Context
import com.calverex.smart.ai.aiassistant.ui.data.PermissionGuideKind
import com.calverex.smart.calendar.api.AbsAiTodoCalendarService
import com.calverex.smart.calendar.api.CalendarPermissionStatus
import com.calverex.smart.common.ktx.serviceOf

internal object PermissionGuideEvaluator {

    private fun hasCalendarPermission(context: Context): Boolean {
        val service = serviceOf(AbsAiTodoCalendarService::class)
        val status = service?.fetchCalendarPermission(context)
        return status == null || status == CalendarPermissionStatus.GRANTED

    }

    private fun hasNotificationPermission(context: Context, noticeSwitchEffective: Boolean): Boolean {
        return PushStateHelper.isPushEffective(context, noticeSwitchEffective)
    }

    fun getMissingPermissionKind(
        context: Context,
        noticeSwitchEffective: Boolean
    ): PermissionGuideKind? {
        return when {
            !hasCalendarPermission(context) -> PermissionGuideKind.CALENDAR
            !hasNotificationPermission(context, noticeSwitchEffective) ->
                PermissionGuideKind.NOTIFICATION

            else -> null
        }
    }
}
