/*
 * Checks which posted notifications the system notify service sends on. Every
 * NotificationSendEvent on the live bus is collected. A system UI notification and a chat app's
 * notification are then posted to a service built by Robolectric, and the test polls until the
 * results have been delivered. Exactly one message is expected: the chat app's, with its package,
 * content and notify type.
 */
package com.calverex.smart.messagepush

import android.app.Notification
import android.os.Looper
import android.os.Process
import android.service.notification.StatusBarNotification
import com.calverex.android.eventbus.ThingLiveBus
import com.calverex.smart.messagepush.api.bean.NotificationInfo
import com.calverex.smart.messagepush.event.NotificationSendEvent
import com.calverex.smart.messagepush.service.notify.SystemNotifyService
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SystemNotifyServiceTest {

    /**
     * Builds a notification on channel "c" with the given title and the text "hello", and wraps it
     * with the package as both package names, id 1 and zero numeric fields.
     */
    private fun posted(pkg: String, title: String): StatusBarNotification {
        val notification = Notification.Builder(RuntimeEnvironment.getApplication(), "c")
            .setContentTitle(title).setContentText("hello").build()
        return StatusBarNotification(pkg, pkg, 1, null, 0, 0, 0, notification, Process.myUserHandle(), 0L)
    }

    /** A chat app's notification is sent on as a message; the system's own is not. */
    @Test
    fun chatNotificationIsSentOnAndSystemOneIsNot() {
        val sent = ArrayList<NotificationInfo>()
        ThingLiveBus.of(NotificationSendEvent::class.java).a().observeForever { sent.add(it) }
        val service = Robolectric.buildService(SystemNotifyService::class.java).create().get()

        service.onNotificationPosted(posted("com.android.systemui", "USB"), null)
        service.onNotificationPosted(posted("com.chat.app", "Ann"), null)
        // Sleeping between idles gives work off the main thread time to post back; twenty rounds
        // of 50 ms allow about one second.
        for (i in 0 until 20) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }

        assertEquals(1, sent.size)
        assertEquals("com.chat.app", sent[0].getPackageName())
        // The content joins title and text as "title: text", so "Ann" and "hello" give "Ann:
        // hello".
        assertEquals("Ann: hello", sent[0].getContent())
        assertEquals("MESSAGE", sent[0].getNotifyType())
    }
}
