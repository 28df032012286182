/*
 * Registers the calendar MQTT listener of AbsAiTodoCalendarService once per start/stop cycle.
 * Double-checked locking on the volatile started flag keeps repeated or concurrent calls from
 * registering or unregistering twice.
 */
package com.calverex.smart.ai.aiassistant.util

import com.calverex.smart.calendar.api.AbsAiTodoCalendarService
import com.calverex.smart.common.ktx.serviceOf

object AiTodoCalendarMqttLifecycle {

    @Volatile
    private var started = false

    fun start() {
        // Lock-free fast path; the volatile read makes a start from another thread visible here.
        if (started) {
            return
        }
        synchronized(this) {
            if (started) {
                return
            }
            // If serviceOf returns null, nothing is registered, yet started still becomes true, so
            // further start calls do nothing until stop.
            serviceOf(AbsAiTodoCalendarService::class)?.registerCalendarMqttListener()
            started = true
        }
    }

    fun stop() {
        if (!started) {
            return
        }
        synchronized(this) {
            if (!started) {
                return
            }
            serviceOf(AbsAiTodoCalendarService::class)?.unregisterCalendarMqttListener()
            started = false
        }
    }
}
