/*
 * Drives AiVoiceService, which is looked up in MicroContext by its class name, through a voice
 * task backed by an AiExternalAudioEngine. Each test calls startTask. It clears leftover voice
 * pages, signs in, turns the assistant flag on, registers the recording callback and starts a
 * task. The callback turns every event into a short string in heard, so tests compare ordered
 * lists. The engine's private aiStream and sessionId are read by reflection, and that stream's
 * sentAudio, deliverText, deliverEvent and closeSession drive and inspect the traffic. The service
 * is shared across tests, so restore unregisters the callback, cancels any current task, lets a
 * second of looper time run the teardown and logs out.
 */
package com.calverex.smart.ai.aiassistant.service

import com.calverex.sdk.aistream.ThingAiStream
import com.calverex.smart.ai.aiassistant.AIPhoneActivity
import com.calverex.smart.ai.assistant.api.AiVoiceService
import com.calverex.smart.ai.assistant.api.IAiServiceCallback
import com.calverex.smart.ai.assistant.data.AiServiceConfig
import com.calverex.smart.ai.assistant.data.AiServiceResult
import com.calverex.smart.ai.assistant.data.AiTaskState
import com.calverex.smart.android.aistream.data.StreamEvent
import com.calverex.smart.android.aistream.data.StreamText
import com.calverex.smart.android.user.api.ILogoutCallback
import com.calverex.smart.api.MicroContext
import com.calverex.smart.cloud.CloudSession
import com.calverex.smart.home.sdk.ThingHomeSdk
import com.calverex.smart.thingpackconfig.PackConfig
import com.calverex.smart.utils.ActivityStackUtil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class AiVoiceServiceImplTest {
    private val service get() = MicroContext.findServiceByName<AiVoiceService>(AiVoiceService::class.java.name)!!
    /**
     * Holds events in callback order; state changes appear under their enum names, such as
     * "CONNECTED".
     */
    private val heard = mutableListOf<String>()

    private val callback = object : IAiServiceCallback {
        override fun onTaskStart(taskId: String) = Unit
        override fun onTaskEnd(taskId: String) { heard += "end" }
        override fun onStateChanged(taskId: String, state: AiTaskState) { heard += state.name }
        override fun onConnected(taskId: String) { heard += "ready" }
        override fun onProgress(taskId: String, state: Int) = Unit
        override fun onDataReceived(taskId: String, eventId: String, data: String) { heard += "nlg $eventId $data" }
        override fun onEventReceived(taskId: String, eventId: String) { heard += "done $eventId" }
        override fun onTextMessage(taskId: String, eventId: String, text: String) { heard += "asr $text" }
        override fun onTextEvent(taskId: String, eventId: String, text: String) { heard += "skill $eventId" }
        override fun onError(taskId: String, code: Int, message: String) { heard += "error $code" }
        override fun onConnectionLost(taskId: String, message: String) { heard += "lost" }
    }

    @After
    fun restore() {
        service.unregisterCallback(callback)
        // The task is cancelled while the assistant flag is still on, before restore turns it off.
        service.getCurrentTask()?.let { service.cancelTask(it.taskId) }
        // One second of looper time lets the cancel's posted teardown finish before the next test.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        PackConfig.put("is_ai_assistant_support", false)
        CloudSession.forget()
        if (ThingHomeSdk.getUserInstance().isLogin) {
            ThingHomeSdk.getUserInstance().logout(object : ILogoutCallback {
                override fun onSuccess() = Unit

                override fun onError(code: String?, error: String?) = Unit
            })
        }
    }

    /**
     * Reads a private field declared on AiExternalAudioEngine itself; if the field is renamed,
     * getDeclaredField throws NoSuchFieldException.
     */
    private fun field(engine: AiExternalAudioEngine, name: String): Any? =
        AiExternalAudioEngine::class.java.getDeclaredField(name).apply { isAccessible = true }.get(engine)

    private fun startTask(): String {
        // an earlier test's voice page, finished but never destroyed, may still stand in the stack
        while (true) {
            val left = ActivityStackUtil.getActivityByName(AIPhoneActivity::class.java.name) ?: break
            ActivityStackUtil.remove(left)
        }
        CloudSession.signIn()
        PackConfig.put("is_ai_assistant_support", true)
        service.registerCallback(callback)
        val started = service.startVoiceTask(AiServiceConfig(agentCode = "voice"))
        // Any result other than Success fails the test, with that result's toString as the
        // message.
        val taskId = (started as? AiServiceResult.Success ?: throw AssertionError(started.toString())).taskId
        assertEquals(AiServiceResult.Success(taskId), service.getTaskResult(taskId))
        // 300 ms of looper time lets the connection callbacks arrive, which adds CONNECTED and
        // ready to heard.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS)
        return taskId
    }

    /**
     * Builds a text packet tagged with a session id, so the engine can match it to its own
     * session.
     */
    private fun packet(session: String, json: String) = StreamText().apply {
        sessionId = session
        text = json
    }

    /** The service found by its abstract class opens a session, sends the outside audio in it and reports the stream's answers. */
    @Test
    fun aVoiceTaskSendsItsAudioOnTheStreamAndReportsTheAnswers() {
        val taskId = startTask()
        assertEquals(listOf("CREATED", "STARTING", "CONNECTED", "ready"), heard)

        // Values 0 to 319 wrap when converted to Byte, which gives a varied pattern for
        // contentEquals to compare.
        val pcm = ByteArray(320) { it.toByte() }
        // The first audio frame moves the task from CONNECTED to ACTIVE.
        service.sendAudio(1, null, pcm)
        assertEquals(AiTaskState.ACTIVE, service.getCurrentTask()!!.state)
        // The cast fails if attachListener hands back any other kind of engine.
        val engine = service.attachListener(null) as AiExternalAudioEngine
        val stream = field(engine, "aiStream") as ThingAiStream
        val session = field(engine, "sessionId") as String
        assertTrue(stream.sentAudio().single().payload.contentEquals(pcm))

        heard.clear()
        // ASR with eof 1 reaches onTextMessage as "asr lights on"; the NLG packet below is passed
        // whole to onDataReceived under its bizId e1.
        assertTrue(stream.deliverText(packet(session, """{"bizType":"ASR","bizId":"a1","eof":1,"data":{"text":"lights on"}}""")))
        val reply = """{"bizType":"NLG","bizId":"e1","data":{"content":"Done","finish":true}}"""
        assertTrue(stream.deliverText(packet(session, reply)))
        // The stream event for e1 becomes onEventReceived, which records "done e1".
        assertTrue(stream.deliverEvent(StreamEvent(session, "e1", 2, null)))
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        assertEquals(listOf("asr lights on", "nlg e1 $reply", "done e1"), heard)
        // Answers do not end the task; it stays ACTIVE.
        assertEquals(AiTaskState.ACTIVE, service.getCurrentTask()!!.state)

        heard.clear()
        service.cancelTask(taskId)
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        // Cancelling yields DISPOSING, then RELEASED, then onTaskEnd.
        assertEquals(listOf("DISPOSING", "RELEASED", "end"), heard)
        assertNull(service.getCurrentTask())
        // Teardown disconnects the engine's stream.
        assertFalse(stream.isConnected())
    }

    /** A task started as soon as the last one has ended keeps its own engine when the old one is torn down. */
    @Test
    fun aTaskStartedRightAfterAnEndKeepsItsEngine() {
        service.cancelTask(startTask())
        var waited = 0
        // Polls up to 200 times in 10 ms looper steps, about 2 s, until the service has cleared
        // the ended task.
        while (service.getCurrentTask() != null && waited++ < 200) ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS)
        assertNull(service.getCurrentTask())

        startTask()
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        // A nullable cast, so a missing engine fails at assertNotNull rather than with a
        // ClassCastException.
        val engine = service.attachListener(null) as AiExternalAudioEngine?
        assertNotNull(engine)
        val pcm = ByteArray(320) { it.toByte() }
        service.sendAudio(1, null, pcm)
        // The audio went out on the new engine's stream, which shows the earlier task's teardown
        // did not replace or close it.
        assertTrue((field(engine!!, "aiStream") as ThingAiStream).sentAudio().single().payload.contentEquals(pcm))
    }

    /** A session the stream drops is opened again after the reconnect delay, and the task goes on. */
    @Test
    fun aDroppedSessionIsOpenedAgain() {
        startTask()
        service.sendAudio(1, null, ByteArray(320))
        val engine = service.attachListener(null) as AiExternalAudioEngine
        val stream = field(engine, "aiStream") as ThingAiStream
        // Closing the session from the stream's side mimics a dropped connection.
        stream.closeSession(field(engine, "sessionId") as String, null)
        heard.clear()

        // Three seconds of looper time cover the reconnect delay; the callback hears "lost" and
        // then "ready".
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS)
        assertEquals(listOf("lost", "ready"), heard)
        // The session id is read again after the reconnect, because reopening can replace it.
        val session = field(engine, "sessionId") as String
        service.sendAudio(1, null, ByteArray(320))
        // Audio sent after the reconnect carries the reopened session's id.
        assertEquals(session, stream.sentAudio().last().sessionId)
        assertEquals(AiTaskState.ACTIVE, service.getCurrentTask()!!.state)
    }
}
