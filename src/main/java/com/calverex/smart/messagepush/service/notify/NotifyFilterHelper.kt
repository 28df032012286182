package com.calverex.smart.messagepush.service.notify

import android.service.notification.StatusBarNotification
import com.calverex.smart.messagepush.impl.NotifyType

/**
 * Ongoing notifications post again on every update: one is sent on only when its content changed
 * or the valid period passed since it was last sent.
 */
class NotifyFilterHelper {
    private val sent = HashMap<String, Pair<String?, Long>>()

    @Synchronized
    fun isValidNotification(
        statusBarNotification: StatusBarNotification?,
        notification: Pair<String?, NotifyType>,
        validPeriod: Long
    ): Boolean {
        val key = statusBarNotification?.key ?: return true
        val now = System.currentTimeMillis()
        val last = sent[key]
        if (last != null && last.first == notification.first && now - last.second < validPeriod) {
            return false
        }
        sent[key] = Pair(notification.first, now)
        return true
    }

    @Synchronized
    fun removeNotification(statusBarNotification: StatusBarNotification?) {
        statusBarNotification?.key?.let { sent.remove(it) }
    }
}
