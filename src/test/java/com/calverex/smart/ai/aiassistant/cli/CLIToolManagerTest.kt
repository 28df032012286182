/*
 * Drives the AI chat screen's command-line tool handling end to end. The test opens the chat with
 * a message to send, then plays the server: it delivers "cli_request" events into the chat's
 * stream session and reads back the responses the app sent. The After hook clears the cloud,
 * forgets the session and logs the home SDK user out if still logged in, so later tests start
 * signed out. Reflection reads the chat's private stream and session id, so renaming those fields
 * breaks the helpers.
 */
package com.calverex.smart.ai.aiassistant.cli

import android.content.Intent
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.calverex.sdk.aistream.ThingAiStream
import com.calverex.smart.ai.aiassistant.v2.AIChatActivity
import com.calverex.smart.android.aistream.data.StreamEvent
import com.calverex.smart.android.network.ThingCloud
import com.calverex.smart.android.user.api.ILogoutCallback
import com.calverex.smart.cloud.CloudSession
import com.calverex.smart.home.sdk.ThingHomeSdk
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class CLIToolManagerTest {

    @After
    fun logout() {
        ThingCloud.clear()
        CloudSession.forget()
        if (ThingHomeSdk.getUserInstance().isLogin) {
            ThingHomeSdk.getUserInstance().logout(object : ILogoutCallback {
                override fun onSuccess() = Unit

                override fun onError(code: String?, error: String?) = Unit
            })
        }
    }

    /**
     * getDeclaredField throws NoSuchFieldException when no field has that name, so a renamed field
     * fails the test here.
     */
    private fun field(chat: AIChatActivity, name: String): Any? =
        AIChatActivity::class.java.getDeclaredField(name).apply { isAccessible = true }.get(chat)

    /** The server sends a tool request down the chat's session; the answer is the app's cli_response. */
    private fun request(chat: AIChatActivity, id: String, cli: String): JSONObject {
        val stream = field(chat, "aiStream") as ThingAiStream
        val session = field(chat, "sessionId") as String
        val payload = JSONObject().fluentPut("id", id).fluentPut("type", "cli_request")
            .fluentPut("requestId", "r_$id").fluentPut("cli", cli)
        // The same event type 1005 is used for the delivered request and for the response looked
        // up below, and the event id "cli_" plus the request id links the two.
        assertTrue(stream.deliverEvent(StreamEvent(session, "cli_$id", 1005, payload.toJSONString().toByteArray())))
        // Idling several times lets chained posts on the main looper finish before the response is
        // read.
        repeat(5) { ShadowLooper.idleMainLooper() }
        // last takes the newest matching response and throws NoSuchElementException if the app
        // sent none.
        val response = stream.sentEvents().last { it.eventType == 1005 && it.eventId == "cli_$id" }
        return JSON.parseObject(String(response.payload))
    }

    @Test
    fun aToolRequestFromTheStreamRunsAHighwayRequestAndAnswersItsResult() {
        CloudSession.signIn()
        val app = RuntimeEnvironment.getApplication()
        val intent = Intent(app, AIChatActivity::class.java).putExtra("content", "hi").putExtra("send", "1")
        val chat = Robolectric.buildActivity(AIChatActivity::class.java, intent).setup().get()
        ShadowLooper.idleMainLooper()

        val api = "/v1.0/m/life/ai/agent/role-panel-mini/panel/agent/initialize-agent-role-binding"
        // The params value is escaped twice, once for the Kotlin string and once for the
        // command-line quoting, so the tool receives {"role":"helper"}.
        val cli = "app-tool highway +request --api \"$api\" --method \"POST\" --miniprogram_id \"mp42\" --params \"{\\\"role\\\":\\\"helper\\\"}\""
        val first = request(chat, "1", cli)
        assertEquals("cli_response", first.getString("type"))
        assertEquals("r_1", first.getString("requestId"))
        val result = first.getJSONObject("result")
        // The result's message doubles as the assertion message, so a failure shows the tool's own
        // reason.
        assertTrue(result.getString("message"), result.getBooleanValue("success"))
        val binding = JSON.parseObject(result.getString("data"))
        assertEquals("helper", binding.getString("role"))
        // The miniprogram_id flag comes back as the binding's channelKey.
        assertEquals("mp42", binding.getString("channelKey"))

        // the token got with the first call is kept: the cloud gives the same binding again
        val again = JSON.parseObject(request(chat, "2", cli).getJSONObject("result").getString("data"))
        assertEquals(binding.getLongValue("bindingId"), again.getLongValue("bindingId"))

        // neither a mini program nor a panel: the tool refuses
        val none = request(chat, "3", "app-tool highway +request --api \"$api\" --method \"POST\" --params \"{}\"")
            .getJSONObject("result")
        // With neither --miniprogram_id nor uiid passed, the tool answers success false with the
        // message checked below.
        assertFalse(none.getBooleanValue("success"))
        assertEquals("miniprogram_id or uiid is required, please pass at least one of them", none.getString("message"))
    }
}
