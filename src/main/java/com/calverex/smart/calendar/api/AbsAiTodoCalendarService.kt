/*
 * Abstract micro-service contract for AI to-do calendar features: reading and requesting calendar
 * permission, opening system permission settings, and registering or unregistering the calendar
 * MQTT listener.
 */
package com.calverex.smart.calendar.api

import android.app.Activity
import android.content.Context
import com.calverex.smart.api.service.MicroService

abstract class AbsAiTodoCalendarService : MicroService() {
    abstract fun fetchCalendarPermission(context: Context, activity: Activity? = null): CalendarPermissionStatus
    abstract fun requestCalendarPermission(activity: Activity, onResult: (Boolean) -> Unit)
    abstract fun registerCalendarMqttListener()
    abstract fun unregisterCalendarMqttListener()
    abstract fun jumpToSystemPermissionSettings(context: Context)
}
