/*
 * Checks the vibe app agent's chat page. It opens the page through the aiAssistant route with a
 * cached agent list, sends a text, then pushes MQTT messages on ThingMqttChannel for the answer's
 * steps and for the made app. restore undoes the global state the test touches. It tears down the
 * page, clears the bubble preference and puts back the previous agent key. It also swaps the vibe
 * renderer in CustomRegionRegistry for the thinking and step renderers, then forgets the session
 * and logs the user out.
 */
package com.calverex.smart.ai.aiassistant.vibe.ui

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONObject
import com.calverex.smart.ai.aiassistant.R
import com.calverex.smart.ai.aiassistant.repo.AIAgentRepo
import com.calverex.smart.ai.aiassistant.ui.AiNewDialogContainer
import com.calverex.smart.ai.aiassistant.ui.data.bubble.BubbleModel
import com.calverex.smart.ai.aiassistant.ui.view.agent.AgentKeys
import com.calverex.smart.ai.aiassistant.util.AiAgentChatUtils
import com.calverex.smart.ai.aiassistant.v2.ChatRows
import com.calverex.smart.ai.markdown.custom.CustomCapability
import com.calverex.smart.ai.markdown.custom.CustomRegionRegistry
import com.calverex.smart.ai.markdown.custom.StepRegionRenderer
import com.calverex.smart.ai.markdown.custom.ThinkingRegionRenderer
import com.calverex.smart.android.mqtt.MqttMessageBean
import com.calverex.smart.android.sec.storage.ThingSecurityUserSharePreferenceUtil
import com.calverex.smart.android.user.api.ILogoutCallback
import com.calverex.smart.api.router.UrlRouter
import com.calverex.smart.cloud.CloudSession
import com.calverex.smart.home.sdk.ThingHomeSdk
import com.calverex.smart.home.sdk.ThingMqttChannel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class AIChatVibeAppActivityTest {
    /**
     * Read when the test instance is built, before the test changes the agent key, so restore can
     * set the key back.
     */
    private val previousAgentKey = AiAgentChatUtils.agentKey
    private var controller: ActivityController<AIChatVibeAppActivity>? = null

    @After
    fun restore() {
        // Takes the page through pause, stop and destroy if one was built, so it does not outlive
        // the test.
        controller?.pause()?.stop()?.destroy()
        ThingSecurityUserSharePreferenceUtil.set("ai_agent_list_bubble_key", "")
        AiAgentChatUtils.setAgentKey(previousAgentKey)
        CustomRegionRegistry.unregister(CustomCapability.VIBE.capability)
        CustomRegionRegistry.register(ThinkingRegionRenderer())
        CustomRegionRegistry.register(StepRegionRenderer())
        // The SDK user is logged out only while still logged in, and both results of the logout
        // are ignored.
        CloudSession.forget()
        if (ThingHomeSdk.getUserInstance().isLogin) {
            ThingHomeSdk.getUserInstance().logout(object : ILogoutCallback {
                override fun onSuccess() = Unit

                override fun onError(code: String?, error: String?) = Unit
            })
        }
    }

    @Test
    fun theVibeAgentOpensItsChatWhichAnswersAndShowsTheAppMade() {
        CloudSession.signIn()
        val app = RuntimeEnvironment.getApplication()
        // The route is expected to find the vibe agent in this cached list.
        AIAgentRepo.getInstance().cacheAgentList(
            listOf(BubbleModel(bubbleId = "2", agentKey = AgentKeys.VIBE_APP.agentKey, bubbleAgentKey = AgentKeys.VIBE_APP.agentKey, agentName = "Vibe"))
        )
        // The page starts only after posted work runs, so the loop below idles for up to five
        // seconds until a started intent appears.
        UrlRouter.execute(
            UrlRouter.makeBuilder(app, "aiAssistant", bundleOf("agentKey" to AgentKeys.VIBE_APP.agentKey, "openStyle" to "1"))
        )
        var intent: Intent? = null
        val deadline = System.currentTimeMillis() + 5000
        while (intent == null && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper()
            intent = shadowOf(app).nextStartedActivity
        }
        assertEquals(AIChatVibeAppActivity::class.java.name, intent!!.component!!.className)
        controller = Robolectric.buildActivity(AIChatVibeAppActivity::class.java, intent).setup()
        val page = controller!!.get()
        ShadowLooper.idleMainLooper()

        // The input hint shows the vibe greeting.
        assertEquals(page.getString(R.string.ai_vibe_chat_greeting), page.findViewById<EditText>(R.id.ai_new_edit).hint.toString())
        page.findViewById<EditText>(R.id.ai_new_edit).setText("make a timer app")
        page.findViewById<View>(R.id.ai_new_text_wake).performClick()
        ShadowLooper.idleMainLooper()
        val list = page.findViewById<RecyclerView>(R.id.rv_chat)
        assertEquals(listOf("make a timer app", "You said: make a timer app"), ChatRows.texts(list))

        // the server pushes the steps of the app being made for the answer's event: a later step
        // takes the place of the earlier one, a push for another chat changes nothing
        val answer = page.findViewById<AiNewDialogContainer>(R.id.dialog_container).getLastMessage()!!
        // Each requestId is the answer's eventId with a #n suffix; state 0 is used for the steps,
        // and 1 for the made app below.
        push(answer.eventId + "#1", page.currentChatId, 0, "m:Writing the timer,s:0")
        push(answer.eventId + "#2", page.currentChatId, 0, "m:Adding buttons,s:0")
        push(answer.eventId + "#3", page.currentChatId + 1, 0, "m:Another chat,s:0")
        ShadowLooper.idleMainLooper()
        // Counting "m:" in the content shows that the later step replaced the earlier one and that
        // the other chat's push left it alone.
        assertEquals(1, Regex("m:").findAll(answer.content).count())
        assertTrue("m:Adding buttons" in answer.content)

        // then the made app: its card shows under the answer
        push(answer.eventId + "#4", page.currentChatId, 1, "", JSONObject().apply {
            put("title", "Timer")
            put("link", "thingsmart://miniApp?url=https%3A%2F%2Ftimer.example")
        })
        ShadowLooper.idleMainLooper()
        // Lays the list out again so that row 1 is rebound before its texts are read.
        ChatRows.texts(list)
        assertTrue(answer.isFinish)
        assertTrue("Timer" in shownTexts(list.getChildAt(1)))
    }

    /**
     * Wraps the fields in a message with bizType ai_vibe_app_data_change and delivers it on the
     * channel; vibeApp is added only when app is given.
     */
    private fun push(requestId: String, chatId: Long, state: Int, reason: String, app: JSONObject? = null) {
        ThingMqttChannel.getInstance().deliver(MqttMessageBean(0, JSONObject().apply {
            put("bizType", "ai_vibe_app_data_change")
            put("data", JSONObject().apply {
                put("requestId", requestId)
                put("appChatId", chatId)
                put("state", state)
                put("reason", reason)
                app?.let { put("vibeApp", it) }
            })
        }))
    }

    /**
     * The same visible-text walk as ChatRows, applied to the whole row rather than the markdown
     * area, so the app card's title is included.
     */
    private fun shownTexts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { shownTexts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
