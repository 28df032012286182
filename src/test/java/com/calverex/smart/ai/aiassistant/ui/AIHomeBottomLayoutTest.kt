/*
 * Opens the real AIChatActivity while signed in to CloudSession and drives its input bar as a user
 * would. Each test picks a document through the options sheet, turns on internet search for an
 * agent, or sends blanks, then reads what was sent back from AIChatMessageViewModel. openChat
 * signs in for each test, and the @After hook signs out so the session does not carry over.
 * Asynchronous work such as the upload is awaited with waitFor, which advances real time and
 * main-looper time together.
 */
package com.calverex.smart.ai.aiassistant.ui

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.calverex.smart.ai.aiassistant.R
import com.calverex.smart.ai.aiassistant.ui.data.ChatAttachmentType
import com.calverex.smart.ai.aiassistant.ui.data.ResStatus
import com.calverex.smart.ai.aiassistant.ui.data.bubble.BubbleModel
import com.calverex.smart.ai.aiassistant.ui.vm.AIChatMessageViewModel
import com.calverex.smart.ai.aiassistant.ui.vm.AIOptionsSelectViewModel
import com.calverex.smart.ai.aiassistant.v2.AIChatActivity
import com.calverex.smart.cloud.CloudSession
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class AIHomeBottomLayoutTest {

    @After
    fun logout() {
        CloudSession.signOut()
    }

    /**
     * Each round sleeps 20 ms of real time so background threads can progress, then runs 50 ms of
     * main-looper time for work they post back. After 20 seconds it returns silently and leaves
     * the next assertion to fail.
     */
    private fun waitFor(check: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 20000
        while (!check() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS)
        }
    }

    private fun openChat(): AIChatActivity {
        // Signing in comes before the activity is built, so the activity starts with a session.
        // setup() takes it through to resumed.
        CloudSession.signIn()
        val intent = Intent(RuntimeEnvironment.getApplication(), AIChatActivity::class.java)
        return Robolectric.buildActivity(AIChatActivity::class.java, intent).setup().get()
    }

    /**
     * The activity is used as the ViewModelStoreOwner, so this returns the same
     * AIChatMessageViewModel instance the activity works with.
     */
    private fun messages(chat: AIChatActivity) = ViewModelProvider(chat)[AIChatMessageViewModel::class.java].messages

    /**
     * The bar's attachment button opens the sheet; a document picked there shows in the bar once
     * uploaded and goes with the next question, which the stream answers.
     */
    @Test
    fun aDocumentPickedThroughTheAttachmentButtonGoesWithTheQuestion() {
        val chat = openChat()
        val document = File(chat.cacheDir, "plan.pdf").apply { writeText("the plan") }

        chat.findViewById<View>(R.id.ai_select_options).performClick()
        // The click shows the sheet through a fragment transaction. Running pending transactions
        // now lets the tag lookup find it.
        chat.supportFragmentManager.executePendingTransactions()
        // The sheet is found under a tag equal to its class name.
        val sheet = chat.supportFragmentManager.findFragmentByTag(AIOptionsSelectBottomDialog::class.java.name)
        assertNotNull(sheet)
        sheet!!.requireView().findViewById<View>(R.id.tv_pick_file).performClick()
        // The file entry starts a picker for a result. The test answers it with a file URI, as if
        // plan.pdf had been chosen.
        val picker = shadowOf(chat).nextStartedActivityForResult
        shadowOf(chat).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(document)))
        val options = ViewModelProvider(chat)[AIOptionsSelectViewModel::class.java]
        val strip = chat.findViewById<RecyclerView>(R.id.ai_multimedia_res_list)
        // The adapter is cast with as? because it may not be set yet. The wait ends once the strip
        // holds one item whose upload status is Succeed.
        waitFor { (strip.adapter as? AIMultiMediaResAdapter)?.currentList?.singleOrNull()?.status is ResStatus.Succeed }
        assertEquals(1, strip.adapter!!.itemCount)

        chat.findViewById<EditText>(R.id.ai_new_edit).setText("summarise it")
        chat.findViewById<View>(R.id.ai_new_text_wake).performClick()
        ShadowLooper.idleMainLooper()

        // The question sits at index 0 and the streamed answer at index 1. The answer is expected
        // to echo the question after "You said: ".
        val question = messages(chat)[0]
        assertEquals("summarise it", question.content)
        assertEquals(ChatAttachmentType.FILE, question.contentImgs.single().attachmentType)
        assertEquals("You said: summarise it", messages(chat)[1].content)
        // After sending, the options view model's resource list is empty and the strip's container
        // is GONE, so an attachment goes with one question only.
        assertTrue(options.paramsLiveData.value?.resList.isNullOrEmpty())
        assertEquals(View.GONE, chat.findViewById<View>(R.id.ai_multimedia_res_container).visibility)
    }

    /** Internet search turned on in the sheet goes with the question asked of a chosen agent. */
    @Test
    fun internetSearchGoesWithAQuestionToAnAgent() {
        val chat = openChat()
        // Switching the bar to agent_ai_memo makes the next question go to that agent.
        chat.findViewById<AIHomeBottomLayout>(R.id.input_view).switchAgent(BubbleModel(agentKey = "agent_ai_memo", agentName = "Memo"))

        chat.findViewById<View>(R.id.ai_select_options).performClick()
        chat.supportFragmentManager.executePendingTransactions()
        val sheet = chat.supportFragmentManager.findFragmentByTag(AIOptionsSelectBottomDialog::class.java.name)
        assertNotNull(sheet)
        // The search toggle set here is read back as isWebSearch on the sent message.
        sheet!!.requireView().findViewById<View>(R.id.fl_internet_search).performClick()

        chat.findViewById<EditText>(R.id.ai_new_edit).setText("weather today")
        chat.findViewById<View>(R.id.ai_new_text_wake).performClick()
        ShadowLooper.idleMainLooper()

        val question = messages(chat)[0]
        assertEquals("weather today", question.content)
        assertTrue(question.isWebSearch)
    }

    /**
     * Trailing blanks are cut before sending, so a question of blanks alone is not sent and the
     * bar says so.
     */
    @Test
    fun aQuestionOfBlanksIsNotSent() {
        val chat = openChat()
        val edit = chat.findViewById<EditText>(R.id.ai_new_edit)

        edit.setText("   ")
        chat.findViewById<View>(R.id.ai_new_text_wake).performClick()
        ShadowLooper.idleMainLooper()

        // No message is added, the ai_input_empty_tip toast is shown, and the field still holds
        // the three blanks, so the cut is not written back to the field.
        assertTrue(messages(chat).isEmpty())
        assertEquals(chat.getString(R.string.ai_input_empty_tip), ShadowToast.getTextOfLatestToast())
        assertEquals("   ", edit.text.toString())
    }
}
