/*
 * Drives the assistant's chat page end to end under Robolectric, reaching AIChatActivity from a
 * widget handler, a plain intent, a route, the history list or the phone route. Each test builds
 * the page with Robolectric and idles the main looper so posted work runs. It then reads rows
 * through ChatRows and the messages from the activity's own AIChatMessageViewModel, where likes
 * and dislikes land as LikeStatus. Every send check expects the sent text to be answered with "You
 * said: " followed by the same text. Tests that need a user call login, and logout runs after
 * every test.
 */
package com.calverex.smart.ai.aiassistant.v2

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.calverex.sdk.aistream.ThingAiStream
import com.calverex.smart.ai.aiassistant.AIAssistantModuleApp
import com.calverex.smart.ai.aiassistant.AIPhoneActivity
import com.calverex.smart.ai.aiassistant.R
import com.calverex.smart.ai.aiassistant.history.HistoryChatAdapter
import com.calverex.smart.ai.aiassistant.history.view.HistoryChatActivity
import com.calverex.smart.ai.aiassistant.ui.bottomSheet.AIFeedBackDialogFragment
import com.calverex.smart.ai.aiassistant.ui.data.LikeStatus
import com.calverex.smart.ai.aiassistant.ui.vm.AIChatMessageViewModel
import com.calverex.smart.ai.audio.utils.PhoneMicAudioInputFactory
import com.calverex.smart.android.aistream.data.StreamText
import com.calverex.smart.api.MicroContext
import com.calverex.smart.commonbiz.api.family.AbsFamilyService
import com.calverex.smart.family.FamilyManagerCoreKit
import com.calverex.smart.home.sdk.ThingHomeDataManager
import com.calverex.smart.cloud.CloudSession
import com.calverex.smart.earphone.enhance.PhoneMic
import com.calverex.smart.thingassisant.widget.ThingAssistantWidgetClickHandler
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class AIChatActivityTest {

    /**
     * Runs after every test, including those that never signed in, so no session carries into the
     * next test.
     */
    @After
    fun logout() {
        CloudSession.signOut()
    }

    private fun login() = CloudSession.signIn()

    private fun texts(list: RecyclerView): List<String> = ChatRows.texts(list)

    @Test
    fun widgetSearchOpensTheChatAndTheStreamAnswersTheSentText() {
        login()
        val app = RuntimeEnvironment.getApplication()
        // The internet-search widget action is expected to start AIChatActivity at once, so the
        // started intent is read without idling first.
        ThingAssistantWidgetClickHandler.openInternetSearch(app)
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(AIChatActivity::class.java.name, intent.component!!.className)
        // setup() takes the activity through create, start, resume and visible, so its views exist
        // before text is typed.
        val chat = Robolectric.buildActivity(AIChatActivity::class.java, intent).setup().get()

        chat.findViewById<EditText>(R.id.ai_new_edit).setText("turn on the lamp")
        // Tapping the wake button sends the typed text, and idling the main looper lets the send
        // and the stream's answer reach the list.
        chat.findViewById<View>(R.id.ai_new_text_wake).performClick()
        ShadowLooper.idleMainLooper()

        val list = chat.findViewById<RecyclerView>(R.id.rv_chat)
        // Row 0 is the user's bubble and row 1 is the answer.
        assertEquals(listOf("turn on the lamp", "You said: turn on the lamp"), texts(list))

        // the answer's dislike asks what went wrong; the sheet closes once it is sent
        list.getChildAt(1).findViewById<android.view.View>(R.id.ai_chat_left_dislike).performClick()
        // The feedback sheet is added by a fragment transaction, and findFragmentByTag finds it
        // only once pending transactions have run.
        chat.supportFragmentManager.executePendingTransactions()
        val sheet = chat.supportFragmentManager.findFragmentByTag("AIFeedBackDialogFragment") as AIFeedBackDialogFragment
        val submit = sheet.requireView().findViewById<TextView>(R.id.btn_feedback_submit)
        // Submit stays disabled until a reason option is picked.
        assertFalse(submit.isEnabled)
        sheet.requireView().findViewById<TextView>(R.id.tv_feedback_option_2).performClick()
        assertTrue(submit.isEnabled)
        submit.performClick()
        ShadowLooper.idleMainLooper()
        // Once feedback is sent, the sheet is gone from the fragment manager and the answer,
        // message 1, holds DISLIKE.
        assertNull(chat.supportFragmentManager.findFragmentByTag("AIFeedBackDialogFragment"))
        val answer = messageViewModel(chat).messages[1]
        assertEquals(LikeStatus.DISLIKE, answer.likeStatus)

        // a second tap on dislike withdraws it
        texts(list)
        // The texts(list) call above measures and lays the list out again, so getChildAt(1)
        // returns the answer row as it was rebound after the dislike.
        list.getChildAt(1).findViewById<android.view.View>(R.id.ai_chat_left_dislike).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(LikeStatus.NONE, answer.likeStatus)
        // A withdrawn rating shows the cleared toast, which is read back as the latest toast.
        assertEquals(chat.getString(R.string.ai_chat_feedback_cleared), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun likeMarksTheAnswerAndASecondTapWithdrawsIt() {
        login()
        val app = RuntimeEnvironment.getApplication()
        // The content extra, together with send set to "1", makes the page send the text by itself
        // when it opens, with no tap.
        val intent = Intent(app, AIChatActivity::class.java).putExtra("content", "hi").putExtra("send", "1")
        val chat = Robolectric.buildActivity(AIChatActivity::class.java, intent).setup().get()
        ShadowLooper.idleMainLooper()
        val list = chat.findViewById<RecyclerView>(R.id.rv_chat)
        assertEquals(listOf("hi", "You said: hi"), texts(list))

        list.getChildAt(1).findViewById<android.view.View>(R.id.ai_chat_left_like).performClick()
        ShadowLooper.idleMainLooper()
        // The like is checked on the view model's answer and confirmed by the liked toast.
        assertEquals(LikeStatus.LIKE, messageViewModel(chat).messages[1].likeStatus)
        assertEquals(chat.getString(R.string.ai_chat_feedback_liked), ShadowToast.getTextOfLatestToast())
        texts(list)
        // the liked mark
        val like = list.getChildAt(1).findViewById<android.widget.ImageView>(R.id.ai_chat_left_like)
        // createdFromResId gives the drawable the like icon was loaded from, which shows that the
        // row now displays the liked mark.
        assertEquals(R.drawable.l, shadowOf(like.drawable).createdFromResId)

        list.getChildAt(1).findViewById<android.view.View>(R.id.ai_chat_left_like).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(LikeStatus.NONE, messageViewModel(chat).messages[1].likeStatus)
    }

    /**
     * A ViewModelProvider scoped to the activity returns the instance the page itself uses, so
     * these messages are the page's own.
     */
    private fun messageViewModel(chat: AIChatActivity) =
        androidx.lifecycle.ViewModelProvider(chat)[AIChatMessageViewModel::class.java]

    @Test
    fun widgetMemoGoesThroughTheModuleAppToTheChatPage() {
        login()
        val app = RuntimeEnvironment.getApplication()
        // The memo action goes through the module app rather than starting the page at once, so
        // the loop idles the looper for up to five seconds until a started intent appears.
        ThingAssistantWidgetClickHandler.openAiMemo(app)
        val deadline = System.currentTimeMillis() + 5000
        var intent: Intent? = null
        while (intent == null && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper()
            intent = shadowOf(app).nextStartedActivity
        }
        assertEquals(AIChatActivity::class.java.name, intent!!.component!!.className)
        // The intent has to carry the memo agent key and the dialog page as its from_page extra.
        assertEquals("agent_ai_memo", intent.getStringExtra("agentKey"))
        assertEquals("from_page_ai_dialog", intent.getStringExtra("from_page"))
        // the cloud's guide of the to-do agent opens the chat with that agent
        val chat = Robolectric.buildActivity(AIChatActivity::class.java, intent).setup().get()
        // agentGuide is expected to hold the memo agent, and the toolbar must contain exactly one
        // view whose text matches To-do.
        assertEquals("agent_ai_memo", chat.agentGuide?.agentKey)
        val title = ArrayList<View>()
        chat.findViewById<View>(R.id.toolbar).findViewsWithText(title, "To-do", View.FIND_VIEWS_WITH_TEXT)
        assertEquals(1, title.size)
    }

    @Test
    fun historyChatOpensThroughTheAssistantRouteAndSendsTheCallersText() {
        val app = RuntimeEnvironment.getApplication()
        val bundle = Bundle().apply { putString("content", "hello"); putString("send", "1") }
        // openStyle "1" is added to the same bundle before the jump, and this test never signs in.
        AIAssistantModuleApp.jumpToChatPage(app, bundle.apply { putString("openStyle", "1") }, null)
        val chat = Robolectric.buildActivity(AIChatActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        ShadowLooper.idleMainLooper()
        assertEquals(listOf("hello", "You said: hello"), texts(chat.findViewById(R.id.rv_chat)))
    }

    @Test
    fun aChatPickedFromTheHistoryShowsItsTurns() {
        login()
        // a signed-in user has a current home, for which the chat route fetches the agents
        val family = MicroContext.findServiceByName<AbsFamilyService>(AbsFamilyService::class.java.name)!!
        // The current home and its name are saved so that the finally block can switch back and
        // remove the added home even if the check fails.
        val previousHome = family.currentHomeId
        val previousName = family.currentFamilyName
        // addFamily returns the new home, whose id is then made current.
        val home = FamilyManagerCoreKit.addFamily("Flat", null).homeId
        family.switchCurrentFamily(home, "Flat")
        try {
            reopenFromHistory()
        } finally {
            family.switchCurrentFamily(previousHome, previousName)
            ThingHomeDataManager.getInstance().removeHome(home)
        }
    }

    private fun reopenFromHistory() {
        val app = RuntimeEnvironment.getApplication()
        // The first chat sends one turn and is then torn down, so the history page has a finished
        // chat to list.
        val first = Robolectric.buildActivity(AIChatActivity::class.java,
            Intent(app, AIChatActivity::class.java).putExtra("content", "turn on the lamp").putExtra("send", "1")).setup()
        ShadowLooper.idleMainLooper()
        first.pause().stop().destroy()

        val history = Robolectric.buildActivity(HistoryChatActivity::class.java).setup().get()
        val list = history.findViewById<RecyclerView>(R.id.recycler_view)
        // Wrapped in a lambda so that each call reads whatever adapter the list holds at that
        // moment.
        val adapter = { list.adapter as HistoryChatAdapter }
        // Waits until at least one adapter position holds a chat item; positions for which
        // chatItemAt returns null are not rows to open.
        waitFor { (0 until adapter().itemCount).any { adapter().chatItemAt(it) != null } }
        // The RecyclerView creates no child rows without a measure and a layout, so getChildAt
        // would find nothing.
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)
        // Picks the first laid-out child whose adapter position maps to a chat item.
        val row = (0 until list.childCount).map { list.getChildAt(it) }
            .first { list.getChildAdapterPosition(it).let { p -> adapter().chatItemAt(p) != null } }
        row.performClick()
        var intent: Intent? = null
        // The start may be recorded on the history activity or on the application, so both shadows
        // are polled until one of them yields an intent.
        waitFor { (shadowOf(history).nextStartedActivity ?: shadowOf(app).nextStartedActivity)?.also { intent = it } != null }
        assertEquals(AIChatActivity::class.java.name, intent!!.component!!.className)

        val chat = Robolectric.buildActivity(AIChatActivity::class.java, intent).setup().get()
        val messages = messageViewModel(chat).messages
        // The reopened chat's turns arrive later, so the test waits for both and then expects each
        // one to be marked isHistory.
        waitFor { messages.size == 2 }
        assertEquals(listOf("turn on the lamp", "You said: turn on the lamp"), texts(chat.findViewById(R.id.rv_chat)))
        assertTrue(messages.all { it.isHistory })
    }

    /**
     * Polls done every 20 ms for at most five seconds, idling the main looper between tries; on
     * timeout it returns without failing, so the caller's next assertion is what reports it.
     */
    private fun waitFor(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 5000
        while (!done() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            ShadowLooper.idleMainLooper()
        }
    }

    /** The voice chat sends what the microphone hears on the stream, shows the stream's answer, and hang-up leaves. */
    @Test
    fun phoneRouteOpensTheVoiceChatWhichSendsTheMicrophoneAndShowsTheAnswer() {
        // The 5 given here pairs with the 5 * 640 payload bytes expected below, and the finally
        // block clears PhoneMicAudioInputFactory.debugConfig so that later tests get the default
        // input.
        PhoneMic.inject(5)
        try {
            val app = RuntimeEnvironment.getApplication()
            // execute returns true only when the ai_phone route is handled, and the started intent
            // is then built into AIPhoneActivity.
            assertTrue(com.calverex.smart.api.router.UrlRouter.execute(com.calverex.smart.api.router.UrlRouter.makeBuilder(app, "ai_phone")))
            val controller = Robolectric.buildActivity(AIPhoneActivity::class.java, shadowOf(app).nextStartedActivity).setup()
            val phone = controller.get()
            val state = phone.findViewById<TextView>(R.id.tv_phone_state)
            assertEquals(phone.getString(R.string.ai_phone_listening), state.text.toString())
            // Reads a private field of the phone activity by reflection, since the stream and the
            // session id are not exposed.
            fun field(name: String) = AIPhoneActivity::class.java.getDeclaredField(name).apply { isAccessible = true }.get(phone)
            val stream = field("aiStream") as ThingAiStream
            // The audio may reach the stream over time, so the test waits until the sent payload
            // sizes add up to the expected total.
            waitFor { stream.sentAudio().sumOf { it.payload.size } == 5 * 640 }
            assertEquals(5 * 640, stream.sentAudio().sumOf { it.payload.size })

            val answer = StreamText().apply {
                // The packet carries the page's own session id, which is read from its field.
                sessionId = field("sessionId") as String
                text = """{"bizType":"NLG","bizId":"e1","data":{"content":"The lamp is on","finish":true}}"""
            }
            // deliverText has to accept the packet, and the finished NLG content then replaces the
            // listening text on the state line.
            assertTrue(stream.deliverText(answer))
            assertEquals("The lamp is on", state.text.toString())
            phone.findViewById<TextView>(R.id.tv_phone_hang_up).performClick()
            // Hang-up finishes the activity, and destroy then completes its lifecycle.
            assertTrue(phone.isFinishing)
            controller.destroy()
        } finally {
            PhoneMicAudioInputFactory.debugConfig = null
        }
    }

    @Test
    fun signInSchemeOpensTheLauncherEntry() {
        val app = RuntimeEnvironment.getApplication()
        // The sign-in scheme action starts an intent whose data is the bare app scheme, and the
        // package manager must resolve that intent to the splash activity.
        ThingAssistantWidgetClickHandler.openAppScheme(app)
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(Uri.parse("thingsmart://"), intent.data)
        val resolved = app.packageManager.resolveActivity(intent, 0)
        assertEquals("com.smart.tv.TvSplashActivity", resolved!!.activityInfo.name)
    }
}
