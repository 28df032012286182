/*
 * Reads a posted notification's title and text extras and joins them into one line for message
 * pushing, always tagged as a plain message.
 */
package com.calverex.smart.messagepush.utils

import android.app.Notification
import android.service.notification.StatusBarNotification
import com.calverex.smart.messagepush.impl.NotifyType

object NotifyMessageUtils {

    /** "title: text" of the notification, or null when it shows neither */
    fun getNotifyContent(statusBarNotification: StatusBarNotification?): Pair<String?, NotifyType>? {
        val extras = statusBarNotification?.notification?.extras ?: return null
        val title = extras.getCharSequence(Notification.EXTRA_TITLE)?.toString()
        val text = extras.getCharSequence(Notification.EXTRA_TEXT)?.toString()
        if (title.isNullOrEmpty() && text.isNullOrEmpty()) {
            return null
        }
        // Empty parts are dropped before joining: a title "Meeting" with empty text gives
        // "Meeting", and with text "at 3" it gives "Meeting: at 3".
        val content = listOfNotNull(title?.takeIf { it.isNotEmpty() }, text?.takeIf { it.isNotEmpty() }).joinToString(": ")
        return Pair(content, NotifyType.MESSAGE)
    }
}
