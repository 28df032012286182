/*
 * Checks the cards drawn under an answer on the chat page: a source list that opens
 * DocumentDialogFragment, a thinking line that opens ThinkDialogFragment, and a file preview card
 * that follows its task's status. Each test opens AIChatActivity with a text that sends itself. It
 * then hands the page's stream a packet addressed to the answer's event and reads the answer row,
 * row 1, once the list has been laid out. The stream and the session id are private fields that
 * are read by reflection. The file card's status arrives separately as an MQTT message on
 * ThingMqttChannel.
 */
package com.calverex.smart.ai.aiassistant.v2

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.calverex.sdk.aistream.ThingAiStream
import com.calverex.smart.ai.aiassistant.R
import com.calverex.smart.ai.aiassistant.ui.bottomSheet.DocumentDialogFragment
import com.calverex.smart.ai.aiassistant.ui.bottomSheet.ThinkDialogFragment
import com.calverex.smart.ai.aiassistant.ui.vm.AIChatMessageViewModel
import com.alibaba.fastjson.JSONObject
import com.calverex.smart.android.aistream.data.StreamText
import com.calverex.smart.android.mqtt.MqttMessageBean
import com.calverex.smart.home.sdk.ThingMqttChannel
import com.calverex.smart.cloud.CloudSession
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/** The answer's sources and thoughts, as ChatAdapter shows them on the chat page. */
@RunWith(RobolectricTestRunner::class)
class AIChatAnswerCardsTest {

    /**
     * Signs out after each test, because openChat signs in.
     */
    @After
    fun logout() {
        CloudSession.signOut()
    }

    /**
     * The send extra makes the page send the text when it opens; idling adds the answer, message
     * 1, before a caller reads its eventId.
     */
    private fun openChat(text: String): AIChatActivity {
        CloudSession.signIn()
        val app = RuntimeEnvironment.getApplication()
        val intent = Intent(app, AIChatActivity::class.java).putExtra("content", text).putExtra("send", "1")
        val chat = Robolectric.buildActivity(AIChatActivity::class.java, intent).setup().get()
        ShadowLooper.idleMainLooper()
        return chat
    }

    private fun field(chat: AIChatActivity, name: String): Any? =
        AIChatActivity::class.java.getDeclaredField(name).apply { isAccessible = true }.get(chat)

    /**
     * Index 1 is the answer, and index 0 is the user's text.
     */
    private fun answer(chat: AIChatActivity) = ViewModelProvider(chat)[AIChatMessageViewModel::class.java].messages[1]

    /** The stream's server sends [packet] (its bizId set to the answer's event). */
    private fun deliver(chat: AIChatActivity, packet: String) {
        val stream = field(chat, "aiStream") as ThingAiStream
        assertTrue(stream.deliverText(StreamText().apply {
            sessionId = field(chat, "sessionId") as String
            // The EVENT placeholder in the packet is replaced by the answer's eventId, so the
            // packet is addressed to that answer.
            text = packet.replace("EVENT", answer(chat).eventId!!)
        }))
        ShadowLooper.idleMainLooper()
    }

    private fun answerRow(chat: AIChatActivity): View {
        val list = chat.findViewById<RecyclerView>(R.id.rv_chat)
        // Called only to measure and lay the list out so that row 1 exists; the texts it returns
        // are not used.
        ChatRows.texts(list)
        return list.getChildAt(1)
    }

    @Test
    fun theAnswersSourcesListItsDocuments() {
        val chat = openChat("how do I pair the lamp")
        // A SKILL packet with code source carries a titled document list, here with one entry.
        deliver(chat, """{"bizType":"SKILL","bizId":"EVENT","data":{"code":"source","general":{"data":{"title":"Manuals","list":[{"title":"Lamp guide","url":"https://example.invalid/lamp"}]}}}}""")

        val cards = answerRow(chat).findViewById<RecyclerView>(R.id.ai_chat_left_recycler)
        assertEquals(View.VISIBLE, cards.visibility)
        val source = cards.getChildAt(0)
        // The card title joins the list title, a middle dot and the count string for one document.
        assertEquals("Manuals · " + chat.getString(R.string.ai_source_card_title, 1), source.findViewById<TextView>(R.id.tv_source_title).text.toString())
        source.performClick()
        // The document sheet comes from a pending fragment transaction, and executing it lets
        // findFragmentByTag find the sheet.
        chat.supportFragmentManager.executePendingTransactions()
        val sheet = chat.supportFragmentManager.findFragmentByTag("DocumentDialogFragment") as DocumentDialogFragment
        assertEquals(chat.getString(R.string.document_source_count, 1), sheet.requireView().findViewById<TextView>(R.id.tv_title).text.toString())
    }

    @Test
    fun anAnswersThoughtsOpenFromItsThinkingLine() {
        val chat = openChat("plan my evening")
        // The :::think block at the start of the content is expected to appear as the row's
        // thinking line, with the reply after it.
        deliver(chat, """{"bizType":"NLG","bizId":"EVENT","data":{"content":"\n\n:::think\nThe user wants a plan.\n:::\n\nDinner at seven.","finish":true}}""")

        val row = answerRow(chat)
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.ai_chat_thinking_layout).visibility)
        row.findViewById<View>(R.id.ai_chat_thinking_layout).performClick()
        chat.supportFragmentManager.executePendingTransactions()
        val eventId = answer(chat).eventId!!
        // The sheet's tag comes from ThinkDialogFragment.tagOf, so it depends on this answer's
        // event id.
        val sheet = chat.supportFragmentManager.findFragmentByTag(ThinkDialogFragment.tagOf(eventId)) as ThinkDialogFragment
        // Idling lets the sheet fill in its content before the text is read.
        ShadowLooper.idleMainLooper()
        assertTrue(sheet.requireView().findViewById<TextView>(R.id.tv_think_content).text.contains("The user wants a plan."))
    }

    @Test
    fun aFilePreviewCardFollowsItsTaskAndOpensTheFile() {
        val chat = openChat("make a report")
        // A filePreview card starts in GENERATING for task-1.
        deliver(chat, """{"bizType":"SKILL","bizId":"EVENT","data":{"code":"app_assistant","custom":{"data":{"cardStyle":"filePreview","cardData":{"name":"report","fileType":"pdf","taskStatus":"GENERATING","taskId":"task-1","taskType":"doc"}}}}}""")
        // A lambda, so that each read takes the row as currently bound, including after the status
        // update.
        val card = { answerRow(chat).findViewById<RecyclerView>(R.id.ai_chat_left_recycler).getChildAt(0) }
        assertEquals("report", card().findViewById<TextView>(R.id.tv_file_preview_name).text.toString())
        // While the file is generating, retry shows and open stays hidden.
        assertEquals(View.VISIBLE, card().findViewById<View>(R.id.tv_file_preview_retry).visibility)
        assertEquals(View.GONE, card().findViewById<View>(R.id.tv_file_preview_open).visibility)

        // the task's status message: the file is ready
        val status = JSONObject()
        status["bizType"] = "ai_file_preview_status"
        status["data"] = JSONObject(mapOf("taskId" to "task-1", "taskType" to "doc", "taskStatus" to "SUCCESS", "name" to "report",
            "fileType" to "pdf", "fileUrl" to "http://files.example.invalid/report.pdf"))
        // The status message carries the same taskId and taskType as the card, with SUCCESS and a
        // file URL.
        ThingMqttChannel.getInstance().deliver(MqttMessageBean(0, status))
        ShadowLooper.idleMainLooper()
        val open = card().findViewById<TextView>(R.id.tv_file_preview_open)
        assertEquals(View.VISIBLE, open.visibility)
        assertEquals(View.GONE, card().findViewById<View>(R.id.tv_file_preview_retry).visibility)

        // Open starts an ACTION_VIEW intent on the file URL, which is recorded on the activity's
        // shadow.
        open.performClick()
        ShadowLooper.idleMainLooper()
        val viewer = shadowOf(chat).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, viewer.action)
        assertEquals("http://files.example.invalid/report.pdf", viewer.dataString)
    }
}
