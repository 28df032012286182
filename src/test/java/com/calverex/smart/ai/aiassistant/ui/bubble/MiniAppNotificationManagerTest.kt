/*
 * Checks that a kInspirationSendNotification posted through the mini app notification service
 * reaches an open AIChatActivity as a user question, and that it stops reaching the chat once the
 * activity is destroyed. The bubble map holds one query, and its querySendText becomes the message
 * sent.
 */
package com.calverex.smart.ai.aiassistant.ui.bubble

import android.content.Intent
import androidx.lifecycle.ViewModelProvider
import com.calverex.smart.ai.aiassistant.ui.vm.AIChatMessageViewModel
import com.calverex.smart.ai.aiassistant.v2.AIChatActivity
import com.calverex.smart.cloud.CloudSession
import com.calverex.smart.common.ktx.serviceOf
import com.zenlanex.smart.gzlminiapp.open.api.AbsMiniAppNotificationService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class MiniAppNotificationManagerTest {

    @After
    fun logout() {
        // Signs out after each test, so the sign-in made inside the test does not carry into
        // others.
        CloudSession.signOut()
    }

    /**
     * An inspiration a mini app posts to the chat page is sent as the user's question while the
     * page is open, and heard no more once it is closed.
     */
    @Test
    fun anInspirationFromAMiniAppIsAskedOnTheOpenChat() {
        CloudSession.signIn()
        val intent = Intent(RuntimeEnvironment.getApplication(), AIChatActivity::class.java)
        val controller = Robolectric.buildActivity(AIChatActivity::class.java, intent).setup()
        val chat = controller.get()
        val bubble = mapOf(
            "bubbleId" to "b1",
            "bubbleActionType" to 1,
            "queryList" to listOf(mapOf("queryId" to "q1", "querySendText" to "what's the weather")),
        )
        val notifications = serviceOf<AbsMiniAppNotificationService>()!!

        notifications.postNotification("kInspirationSendNotification", mapOf("bubbleJson" to bubble))
        ShadowLooper.idleMainLooper()

        // The view model is looked up with the chat activity as owner, so it is the instance the
        // page uses. messages is kept as a reference and checked again after the page closes.
        val messages = ViewModelProvider(chat)[AIChatMessageViewModel::class.java].messages
        // Expects two messages: the question as sent and a reply that echoes it after "You said:".
        assertEquals(listOf("what's the weather", "You said: what's the weather"), messages.map { it.content })

        // After destroy, the second post must add nothing, so the count stays at two.
        controller.pause().stop().destroy()
        notifications.postNotification("kInspirationSendNotification", mapOf("bubbleJson" to bubble))
        ShadowLooper.idleMainLooper()
        assertTrue(messages.size == 2)
    }
}
