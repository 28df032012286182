/*
 * Checks that AiStreamManagerUtil sends a typed question as a text event and that the stream's
 * replies reach AIHomeViewModel. After sign-in, and with a network that has the internet
 * capability, the answer arrives as one finished NLG message. It carries the event id the callback
 * received, and the view model's finish messages record the same event. A SKILL text then
 * delivered straight into the stream on the answer's session becomes a skill message with a
 * one-item card adapter. After each test, release frees the util and CloudSession.forget drops the
 * session.
 */
package com.calverex.smart.ai.aiassistant.util

import com.calverex.sdk.aistream.ThingAiStream
import com.calverex.smart.ai.aiassistant.ui.data.ChatMessage
import com.calverex.smart.ai.aiassistant.ui.data.MessageItem
import com.calverex.smart.ai.aiassistant.ui.vm.AIHomeViewModel
import com.calverex.smart.android.aistream.data.StreamText
import com.calverex.smart.cloud.CloudSession
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowNetworkCapabilities
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class AiStreamManagerUtilTest {
    private val viewModel = AIHomeViewModel()
    /**
     * The util is bound to the view model made just above, so replies land in the items observed
     * below; its third argument is null.
     */
    private val util = AiStreamManagerUtil(RuntimeEnvironment.getApplication(), viewModel, null)

    @After
    fun release() {
        util.release()
        CloudSession.forget()
    }

    /** A question goes out as a text event; the stream's answer, a skill and the event's end reach the chat's view model. */
    @Test
    fun aTextQuestionIsAnsweredThroughTheViewModel() {
        CloudSession.signIn()
        val cm = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val caps = ShadowNetworkCapabilities.newInstance()
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        // Gives the active network the internet capability before the question is sent.
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
        val items = mutableListOf<MessageItem>()
        // observeForever needs no lifecycle owner. Every emitted item is appended, so items
        // records the whole history, and single() below proves only one message came.
        viewModel.getMessageItemLiveData().observeForever { items += it }
        var sent: String? = null
        util.startDialogTextEvent(ChatMessage(content = "lights on", isLeft = false), object : TextDialogEventCallback {
            override fun onSuccess(eventId: String) { sent = eventId }

            // Any error fails the test at once, with its code and message.
            override fun onError(code: Int, message: String) = throw AssertionError("$code $message")
        })
        // Runs the main looper tasks due within one second of emulated time, which here covers the
        // whole reply.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)

        val answer = items.single() as MessageItem.NLGMessage
        assertEquals(sent, answer.eventId)
        assertEquals("You said: lights on", answer.content)
        assertTrue(answer.isFinish)
        assertEquals(sent, viewModel.getFinishMessages().value!!.eventId)
        // Once the event has finished, the util reports that it is no longer busy.
        assertTrue(!util.isBusy())

        // a task the server runs on the session answers with a card
        val skill = """{"bizType":"SKILL","bizId":"task_event_1","data":{"code":"app_assistant","custom":{"data":{"cardStyle":"homeManager","cardData":{"link":"routeHomeManage"}}}}}"""
        // The cast holds only when the util's stream is a ThingAiStream, and the test requires
        // deliverText to report true. The text carries the answer's session id so that it joins
        // the same chat.
        assertTrue((util.aiStream as ThingAiStream).deliverText(StreamText().apply {
            sessionId = answer.sessionId
            text = skill
        }))
        val card = items.last() as MessageItem.SkillMessage
        assertEquals("task_event_1", card.eventId)
        assertEquals(answer.sessionId, card.sessionId)
        assertEquals(1, card.skillAdapter!!.itemCount)
    }
}
