/*
 * Integration test of the TUniAudioDetectManager plugin as reached from a mini app. Every call
 * goes through a mounted page's invokeApi. Results are checked in the JSON reply, in the record
 * DAO, in the record service's status, and in event names seen on the mini app's ThingLiveBus
 * channel. Setup signs in, installs the note-app mini app, hosts its fragment in an activity and
 * subscribes to the channel. Teardown reverses these steps and deletes records for the two device
 * IDs the tests use, so the tests share no records or login.
 */
package com.calverex.smart.plugin.tuniaudiodetectmanager

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import com.calverex.android.eventbus.ThingLiveBus
import com.calverex.android.universal.base.TUNIEvent
import com.calverex.android.universal.base.TUNIEventBus
import com.calverex.smart.api.MicroContext
import com.calverex.smart.earphone.enhance.api.AbsRecordService
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.calverex.smart.ai.audio.utils.PhoneMicAudioInputFactory
import com.calverex.smart.ai.db.DaoFactory
import com.calverex.smart.android.user.api.ILogoutCallback
import com.calverex.smart.cloud.CloudSession
import com.calverex.smart.earphone.enhance.PhoneMic
import com.calverex.smart.earphone.enhance.bean.AudioSource
import com.calverex.smart.earphone.enhance.bean.RecordMode
import com.calverex.smart.home.sdk.ThingHomeSdk
import com.zenlanex.smart.gzlminiapp.core.app.GZLMiniAppManager
import com.zenlanex.smart.gzlminiapp.core.app.MiniApp
import com.zenlanex.smart.gzlminiapp.core.app.MiniAppWebViewPage
import com.zenlanex.smart.gzlminiapp.core.channel.ApiResultSpec
import com.zenlanex.smart.gzlminiapp.core.view.GZLExternalFragment
import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class TUniAudioDetectManagerTest {

    /**
     * Web view page of the hosted fragment; each plugin call made by call() goes through it.
     */
    private lateinit var page: MiniAppWebViewPage
    /**
     * A copy-on-write list, so it can be read and printed by the test while the observer adds
     * names.
     */
    private val events = java.util.concurrent.CopyOnWriteArrayList<String>()
    /**
     * Only the names of TUNIEvent payloads are recorded; the safe cast skips anything else posted
     * on the channel.
     */
    private val onEvent = Observer<Any> { (it as? TUNIEvent<*>)?.eventName?.let(events::add) }
    private lateinit var channel: String

    @Before
    fun setUp() {
        CloudSession.signIn()
        GZLMiniAppManager.getInstance().install(MiniApp("note-app", null, "Notes"))
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = GZLExternalFragment.createInstance("note-app")
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        // Idling after commitNow lets the fragment finish setting up its web view page before it
        // is read.
        ShadowLooper.idleMainLooper()
        page = fragment.getWebViewPage() as MiniAppWebViewPage
        // The channel ID comes from the running mini app's context. The !! operators make setup
        // fail if the fragment has no mini app or context yet.
        channel = TUNIEventBus.getContextId(fragment.mMiniApp!!.getMiniAppContext()!!)
        ThingLiveBus.with(channel).observeForever(onEvent)
    }

    @After
    fun tearDown() {
        ThingLiveBus.with(channel).removeObserver(onEvent)
        val dao = DaoFactory.getRecordDao()
        // Only records with the two device IDs used here are removed, by file ID, so any other
        // records in the DAO stay.
        dao.remove(dao.getAllRecords().filter { it.deviceId == "MIC-1" || it.deviceId == "NOTE-1" }.map { it.fileId })
        GZLMiniAppManager.getInstance().uninstall("note-app")
        // Clears the mic input debug config so the next test starts without it.
        PhoneMicAudioInputFactory.debugConfig = null
        // Logout results are ignored, so cleanup goes on either way, and the cloud session is
        // dropped afterwards.
        ThingHomeSdk.getUserInstance().logout(object : ILogoutCallback {
            override fun onSuccess() = Unit

            override fun onError(code: String?, error: String?) = Unit
        })
        CloudSession.forget()
    }

    /**
     * Invokes one plugin method and waits for its reply. The callback puts the result on a
     * one-slot queue. The loop alternates draining the main looper with a 50 ms poll, for up to
     * 200 rounds, which is about 10 seconds plus looper time. If no reply arrives, the final !!
     * throws and fails the test.
     */
    private fun call(method: String, params: String): ApiResultSpec {
        val answers = ArrayBlockingQueue<ApiResultSpec>(1)
        page.invokeApi("TUniAudioDetectManager", method, params) { answers.add(it) }
        var answer: ApiResultSpec? = null
        for (i in 0 until 200) {
            ShadowLooper.idleMainLooper()
            answer = answers.poll(50, TimeUnit.MILLISECONDS)
            if (answer != null) break
        }
        return answer!!
    }

    /**
     * Asserts success first, using the raw result string as the failure message, then returns the
     * data object of the parsed reply.
     */
    private fun data(answer: ApiResultSpec): JSONObject {
        assertTrue(answer.getResultString(), answer.isSuccess())
        return JSON.parseObject(answer.getResultString()).getJSONObject("data")
    }

    /** A mini app starts a phone-mic recording through the plugin; stopping it stores it in the record DB. */
    @Test
    fun aMiniAppsRecordingIsStoredWhenItStops() {
        // Injects 40 frames into the phone mic. The later checks take each frame as 20 ms, giving
        // 40 × 20 = 800 ms of audio.
        PhoneMic.inject(40)
        val start = JSONObject()
        start["deviceId"] = "MIC-1"
        start["config"] = mapOf(
            "audioSource" to AudioSource.SYSTEM_PHONE_MIC_16K_MONO.value,
            "recordType" to RecordMode.LIVE_RECORDING.value,
            "f2fChannel" to 0,
            "businessType" to 0,
            "needAmplitude" to true
        )

        assertTrue(call("startAudioRecording", start.toJSONString()).isSuccess())
        val task = data(call("recordTransferTask", "{\"deviceId\":\"MIC-1\"}")).getJSONObject("task")
        assertEquals(1, task.getIntValue("state"))
        // The record row appears asynchronously, so the DAO is polled every 50 ms for about 5
        // seconds; assertNotNull fails if the row never shows.
        var record = DaoFactory.getRecordDao().getAllRecords().firstOrNull { it.deviceId == "MIC-1" }
        for (i in 0 until 100) {
            if (record != null) break
            Thread.sleep(50)
            record = DaoFactory.getRecordDao().getAllRecords().firstOrNull { it.deviceId == "MIC-1" }
        }
        assertNotNull(record)
        // The plugin, made by this first call while the page is in front, tells the page how the
        // recording goes; the injected 40 frames take their time when the machine is busy.
        for (i in 0 until 300) {
            ShadowLooper.idleMainLooper()
            val status = MicroContext.findServiceByName<AbsRecordService>(AbsRecordService::class.java.name)!!.getRecordStatus("MIC-1")
            // The wait ends once the service reports at least 800 ms for MIC-1; a null status
            // counts as zero. After 300 rounds the loop gives up, and the event check below
            // decides the outcome.
            if ((status?.duration ?: 0L) >= 40 * 20L) break
            Thread.sleep(50)
        }
        ShadowLooper.idleMainLooper()
        // The collected event names are the failure message, showing which events did arrive.
        assertTrue(events.toString(), events.contains("TUniAudioDetectManager.onRecordTransferAmplitudeUpdateEvent"))

        assertTrue(call("stopRecord", "{\"deviceId\":\"MIC-1\"}").isSuccess())
        // single() also checks that stopping left exactly one MIC-1 record rather than adding a
        // second.
        var saved = DaoFactory.getRecordDao().getAllRecords().single { it.deviceId == "MIC-1" }
        // The stored duration may still grow after stop returns, so the record is re-read until it
        // reaches 800 ms or about 5 seconds pass.
        for (i in 0 until 100) {
            if ((saved.duration ?: 0L) >= 40 * 20L) break
            Thread.sleep(50)
            saved = DaoFactory.getRecordDao().getAllRecords().single { it.deviceId == "MIC-1" }
        }
        assertEquals(RecordMode.LIVE_RECORDING.value, saved.recordType)
        assertEquals(40 * 20L, saved.duration)
        assertTrue(saved.amplitude!!.isNotEmpty())
    }

    /** A mini app's text translation is answered by the translation service over the cloud. */
    @Test
    fun aMiniAppsTextTranslationIsAnswered() {
        val result = data(call("startTranslate",
            "{\"originText\":\"Good morning. See you.\",\"originLanguage\":\"en\",\"targetLanguage\":\"de\"}"))

        // Only the first sentence, "Good morning.", is expected as both origin and translated
        // text, so the input's second sentence is not expected in the reply.
        assertEquals("Good morning.", result.getString("originText"))
        assertEquals("Good morning.", result.getString("translateText"))
        assertEquals("en", result.getString("originLanguage"))
        assertEquals("de", result.getString("targetLanguage"))
    }

    /** A mini app's note files and directories are kept in the record DB through the record-DB service. */
    @Test
    fun aMiniAppsNoteFileGoesIntoItsDirectory() {
        assertTrue(call("addDirectory", "{\"name\":\"Work\"}").isSuccess())
        // Amplitudes are sent as a comma list with a trailing comma. The file query later returns
        // exactly two entries, 3 and 5, so the empty tail is not kept.
        assertTrue(call("addFile", "{\"deviceId\":\"NOTE-1\",\"name\":\"Meeting\",\"duration\":1000,\"recordType\":1,\"amplitudes\":\"3,5,\"}").isSuccess())
        assertEquals(1, data(call("countFiles", "{\"deviceId\":\"NOTE-1\"}")).getIntValue("count"))
        val fileId = DaoFactory.getRecordDao().getAllRecords().single { it.deviceId == "NOTE-1" }.fileId

        // Renames the file and moves it into directory 1. The counts below then find it there and
        // not in directory 2.
        assertTrue(call("updateFile", "{\"fileId\":$fileId,\"name\":\"Standup\",\"directoryId\":\"1\"}").isSuccess())

        val file = data(call("file", "{\"fileId\":$fileId}"))
        assertEquals("Standup", file.getString("name"))
        assertEquals(listOf("3", "5"), file.getJSONArray("amplitudes").toJavaList(String::class.java))
        assertEquals(1, data(call("countFiles", "{\"directoryId\":\"1\"}")).getIntValue("count"))
        assertEquals(0, data(call("countFiles", "{\"directoryId\":\"2\"}")).getIntValue("count"))
    }

    /** A mini app asks for a note's audio to be synced; the plugin answers once the upload is queued. */
    @Test
    fun aMiniAppsNoteAudioSyncIsAnswered() {
        assertTrue(call("addFile", "{\"deviceId\":\"NOTE-1\",\"name\":\"Meeting\",\"duration\":1000,\"recordType\":1}").isSuccess())
        val fileId = DaoFactory.getRecordDao().getAllRecords().single { it.deviceId == "NOTE-1" }.fileId

        assertTrue(call("syncDownloadNoteAudio", "{\"fileId\":$fileId}").isSuccess())
    }
}
