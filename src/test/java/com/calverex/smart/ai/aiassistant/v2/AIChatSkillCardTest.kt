/*
 * Checks the app_assistant skill cards under an answer: a home manager card that opens
 * FamilyManageActivity, a choose-devices card whose pick is sent as the next message, and a
 * recommended-question card that asks its question. Each test opens the chat with a text that
 * sends itself. It then hands the page's stream a SKILL packet for the answer's event, lays the
 * list out and reads the card rows from the answer's inner recycler. The controller from openChat
 * is kept so that a test can recreate the page and check that nothing is sent again.
 */
package com.calverex.smart.ai.aiassistant.v2

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.calverex.sdk.aistream.ThingAiStream
import com.calverex.smart.ai.aiassistant.R
import com.calverex.smart.ai.aiassistant.ui.vm.AIChatMessageViewModel
import com.calverex.smart.android.aistream.data.StreamText
import com.calverex.smart.api.MicroContext
import com.calverex.smart.cloud.CloudSession
import com.calverex.smart.commonbiz.api.family.AbsFamilyService
import com.calverex.smart.family.FamilyManagerCoreKit
import com.calverex.smart.home.sdk.ThingHomeDataManager
import com.calverex.smart.sdk.bean.DeviceBean
import com.calverex.smart.family.main.view.activity.FamilyManageActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class AIChatSkillCardTest {

    @After
    fun logout() {
        CloudSession.signOut()
    }

    /**
     * Holds the controller of the page built by the last openChat, so a test can call recreate.
     */
    private var controller: ActivityController<AIChatActivity>? = null

    private fun openChat(text: String): AIChatActivity {
        CloudSession.signIn()
        val app = RuntimeEnvironment.getApplication()
        val intent = Intent(app, AIChatActivity::class.java).putExtra("content", text).putExtra("send", "1")
        controller = Robolectric.buildActivity(AIChatActivity::class.java, intent).setup()
        ShadowLooper.idleMainLooper()
        return controller!!.get()
    }

    private fun field(chat: AIChatActivity, name: String): Any? =
        AIChatActivity::class.java.getDeclaredField(name).apply { isAccessible = true }.get(chat)

    private fun messages(chat: AIChatActivity) = ViewModelProvider(chat)[AIChatMessageViewModel::class.java].messages

    /** The stream's server answers the event with a skill whose custom card is [custom]. */
    private fun answerSkill(chat: AIChatActivity, custom: String) {
        val stream = field(chat, "aiStream") as ThingAiStream
        // Message 1 is the answer, and its eventId addresses the skill packet to it.
        val eventId = messages(chat)[1].eventId
        // The custom JSON is spliced in as it is, so callers pass a JSON object string.
        val packet = """{"bizType":"SKILL","bizId":"$eventId","data":{"code":"app_assistant","custom":$custom}}"""
        assertTrue(stream.deliverText(StreamText().apply {
            sessionId = field(chat, "sessionId") as String
            text = packet
        }))
        ShadowLooper.idleMainLooper()
    }

    /** The answer's card rows, laid out in the answer's skill list. */
    private fun cardRows(chat: AIChatActivity): List<View> {
        val list = chat.findViewById<RecyclerView>(R.id.rv_chat)
        // A measure and a layout make the chat list create its rows, including row 1, the answer.
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)
        val cards = list.getChildAt(1).findViewById<RecyclerView>(R.id.ai_chat_left_recycler)
        assertEquals(View.VISIBLE, cards.visibility)
        return (0 until cards.childCount).map { cards.getChildAt(it) }
    }

    /**
     * Collects the text of every TextView under a view, depth first, whether or not it is visible.
     */
    private fun textsOf(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { textsOf(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun aSkillAnswerShowsItsCardAndTheCardOpensItsPage() {
        val chat = openChat("who can manage my home")
        // A homeManager card whose cardData holds a link.
        answerSkill(chat, """{"data":{"cardStyle":"homeManager","cardData":{"link":"routeHomeManage"}}}""")

        val row = cardRows(chat).single()
        // The card's only text is the G string.
        assertEquals(listOf(chat.getString(R.string.G)), textsOf(row))
        row.performClick()
        val app = RuntimeEnvironment.getApplication()
        // The start may be recorded on the activity or on the application, so the activity's
        // shadow is read first.
        val opened = shadowOf(chat).nextStartedActivity ?: shadowOf(app).nextStartedActivity
        assertEquals(FamilyManageActivity::class.java.name, opened.component!!.className)
    }

    @Test
    fun theChooseDevicesCardListsTheHomesDevicesAndSendsThePick() {
        // The current home is saved and restored in finally, and the added home is removed, so its
        // device does not reach other tests.
        val family = MicroContext.findServiceByName<AbsFamilyService>(AbsFamilyService::class.java.name)!!
        val previousHome = family.currentHomeId
        val previousName = family.currentFamilyName
        val home = FamilyManagerCoreKit.addFamily("Flat", null).homeId
        try {
            family.switchCurrentFamily(home, "Flat")
            // One device is put into the new home, so the list below should have exactly one row.
            ThingHomeDataManager.getInstance().putDevice(home, 0L, DeviceBean().apply { devId = "lamp"; name = "Floor lamp" })
            val chat = openChat("turn something on")
            // A queryHomeDevices action with selectNum 1, in place of a card style.
            answerSkill(chat, """{"action":"queryHomeDevices","data":{"selectNum":1}}""")

            cardRows(chat).single().performClick()
            ShadowLooper.idleMainLooper()
            // Tapping the card opens DeviceListChangeFragment, whose single child fragment has the
            // device list as its root view.
            val sheet = chat.supportFragmentManager.findFragmentByTag("DeviceListChangeFragment")!!
            val list = sheet.childFragmentManager.fragments.single().requireView() as RecyclerView
            list.measure(0, 0)
            list.layout(0, 0, 1080, 1920)
            assertEquals(1, list.childCount)
            assertTrue("Floor lamp" in textsOf(list.getChildAt(0)))
            // Picking the row and confirming sends the device name as the next message, at index
            // 2.
            list.getChildAt(0).performClick()
            sheet.requireView().findViewById<View>(R.id.tv_device_list_confirm).performClick()
            ShadowLooper.idleMainLooper()
            assertEquals("Floor lamp", messages(chat)[2].content)
        } finally {
            family.switchCurrentFamily(previousHome, previousName)
            ThingHomeDataManager.getInstance().removeHome(home)
        }
    }

    @Test
    fun aRecommendedQuestionTappedIsAskedInTheChat() {
        val chat = openChat("what can you do")
        // The second entry is blank, and only one row is expected, so a blank question gets no
        // row.
        answerSkill(chat, """{"data":{"cardStyle":"recommend","cardData":{"list":["Turn off the lights"," "]}}}""")

        val row = cardRows(chat).single()
        assertEquals(listOf("Turn off the lights"), textsOf(row))
        row.performClick()
        ShadowLooper.idleMainLooper()
        // The tapped question is sent like typed text and answered in turn.
        val asked = listOf("what can you do", "You said: what can you do", "Turn off the lights", "You said: Turn off the lights")
        assertEquals(asked, messages(chat).map { it.content })

        // A recreated page (a turn of the screen) asks neither question again.
        val again = controller!!.recreate().get()
        ShadowLooper.idleMainLooper()
        assertEquals(asked, messages(again).map { it.content })
    }
}
