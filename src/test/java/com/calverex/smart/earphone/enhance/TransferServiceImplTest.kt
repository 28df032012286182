/*
 * Exercises the transfer service against the record DB. One test uploads, transcribes and
 * summarises a record with an audio file, one has a cloud "transcribe" event re-notify record
 * listeners, and one shows that a record without its audio file fails. Records are created through
 * RecordDbManger and read back by file id through the record DAO. Service calls report through
 * Answer, whose done flag waitFor polls while pumping the main looper. Each test signs in first,
 * and tearDown logs the user out and forgets the cloud session.
 */
package com.calverex.smart.earphone.enhance

import android.os.Looper
import com.alibaba.fastjson.JSONObject
import com.calverex.smart.ai.db.DaoFactory
import com.calverex.smart.ai.db.entity.RecordFile
import com.calverex.smart.ai.db.utils.AttributeBitmap
import com.calverex.smart.android.mqtt.MqttMessageBean
import com.calverex.smart.android.user.api.ILogoutCallback
import com.calverex.smart.api.MicroContext
import com.calverex.smart.cloud.CloudSession
import com.calverex.smart.earphone.enhance.api.AbsTransferService
import com.calverex.smart.earphone.enhance.api.bean.FileCreateParam
import com.calverex.smart.earphone.enhance.api.bean.request.TaskStatusParam
import com.calverex.smart.earphone.enhance.api.bean.request.TaskStatusResponse
import com.calverex.smart.earphone.enhance.api.bean.request.TranscribeParam
import com.calverex.smart.earphone.enhance.api.bean.ttt.RecordUpdateInfo
import com.calverex.smart.earphone.enhance.api.listener.IRecordCallBack
import com.calverex.smart.earphone.enhance.api.listener.IRecordFileUpdateCallback
import com.calverex.smart.earphone.enhance.dbmanger.RecordDbManger
import com.calverex.smart.earphone.enhance.manager.CloudSyncEventManager
import com.calverex.smart.home.sdk.ThingHomeSdk
import com.calverex.smart.sdk.api.IResultCallback
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class TransferServiceImplTest {

    @After
    fun tearDown() {
        ThingHomeSdk.getUserInstance().logout(object : ILogoutCallback {
            override fun onSuccess() = Unit

            override fun onError(code: String?, error: String?) = Unit
        })
        CloudSession.forget()
    }

    /**
     * Polls up to 500 times, idling the main looper and sleeping 10 ms each round, for about 5
     * seconds. It then asserts the condition, so a timeout fails the test.
     */
    private fun waitFor(done: () -> Boolean) {
        var i = 0
        while (i++ < 500 && !done()) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertTrue(done())
    }

    /**
     * Serves both as a typed IRecordCallBack and as a plain IResultCallback. done is volatile
     * because the callbacks can run off the test thread. result or error is written before done,
     * so a reader that sees done also sees them.
     */
    private class Answer<T> : IRecordCallBack<T>, IResultCallback {
        @Volatile var done = false
        var result: T? = null
        var error: String? = null
        override fun onSuccess(result: T) {
            this.result = result
            done = true
        }

        override fun onSuccess() {
            done = true
        }

        override fun onError(errorCode: String?, errorMsg: String?) {
            error = "$errorCode $errorMsg"
            done = true
        }
    }

    /**
     * Wraps the DB insert in runBlocking and expects the callback to have delivered the new file
     * id by the time it returns; the !! fails the test otherwise. recordId becomes the record's
     * key, which later shows up in its storage key.
     */
    private fun addRecord(recordId: String, fileName: String, duration: Long): Long {
        val added = Answer<Long>()
        runBlocking {
            RecordDbManger.getInstance(MicroContext.getApplication()).addRecord(
                FileCreateParam(null, "meeting", 0L, duration, 1, 1, "dev-1", fileName, null, null, 0, null, 0, 0,
                    null, null, recordId, null, null, null),
                added
            )
        }
        return added.result!!
    }

    /** A recording's audio file in the record folder, added to the record DB. */
    private fun recordWithAudio(key: String, fileName: String, duration: Long): Long {
        // The file goes under filesDir/earphone/record with the record's file name. Parent folders
        // are created first, and 20,000 bytes of filler give the upload a non-empty body.
        val audio = File(MicroContext.getApplication().filesDir, "earphone/record/$fileName")
        audio.parentFile!!.mkdirs()
        audio.writeBytes(ByteArray(20_000) { (it % 251).toByte() })
        return addRecord(key, fileName, duration)
    }

    private fun record(fileId: Long): RecordFile = DaoFactory.getRecordDao().queryRecordFile(fileId)

    /** A recording in the record DB is uploaded, transcribed and summarised, and both texts come into the record. */
    @Test
    fun recordIsTranscribedAndSummarisedIntoTheRecordDb() {
        CloudSession.signIn()
        val fileId = recordWithAudio("key-meeting-1", "meeting_1.ogg", 65_432)
        val service = MicroContext.findServiceByName<AbsTransferService>(AbsTransferService::class.java.name)

        val transferred = Answer<Unit>()
        service.transfer(TranscribeParam(fileId, "meeting", 0, "en", null, "en", false), transferred)
        waitFor { transferred.done }
        assertNull(transferred.error)
        waitFor { record(fileId).storageKey != null }
        // The storage key is built from the record key and the file name: "key-meeting-1" and
        // "meeting_1.ogg" give "ai-record/key-meeting-1/meeting_1.ogg".
        assertEquals("ai-record/key-meeting-1/meeting_1.ogg", record(fileId).storageKey)

        val status = Answer<TaskStatusResponse>()
        service.getTaskStatus(TaskStatusParam(0, "dev-1", listOf(fileId)), status)
        waitFor { status.done }
        // The file id must appear in both the transcription and the summary success lists.
        assertEquals(listOf(fileId), status.result!!.success)
        assertEquals(listOf(fileId), status.result!!.summarySuccess)

        waitFor { record(fileId).transferResult != null && record(fileId).summaryResult != null }
        val saved = record(fileId)
        // For a duration of 65_432, the transcript is expected to end at 65000. The summary title
        // is expected to be the file name without its extension, "meeting_1".
        assertTrue(saved.transferResult!!.contains("\"end\":65000"))
        assertTrue(saved.summaryResult!!.contains("\"title\":\"meeting_1\""))
        // The summary's state is stored after its text, on the handler's own thread.
        waitFor {
            record(fileId).transferStateByAttr == AttributeBitmap.CommonState.DEAL_SUCCEED.value &&
                record(fileId).summaryStateByAttr == AttributeBitmap.CommonState.DEAL_SUCCEED.value
        }

        val text = Answer<String>()
        // The text read back through the service must equal what the record row stores.
        service.getTransferResult(fileId, 0, text)
        waitFor { text.done }
        assertEquals(saved.transferResult, text.result)
    }

    /** The cloud's transcribe event tells the record's listeners again once the text is in the record. */
    @Test
    fun transcribeEventTellsListenersOnceTheTextIsInTheRecord() {
        CloudSession.signIn()
        val fileId = recordWithAudio("key-meeting-2", "meeting_2.ogg", 10_000)
        val transferred = Answer<Unit>()
        MicroContext.findServiceByName<AbsTransferService>(AbsTransferService::class.java.name)
            .transfer(TranscribeParam(fileId, "meeting", 0, "en", null, "en", false), transferred)
        waitFor { transferred.done }
        // Right after transfer answers, the row holds no transcript yet, so any non-null value a
        // listener later sees came from handling the event.
        assertNull(record(fileId).transferResult)

        val seen = CopyOnWriteArrayList<String?>()
        val listener = object : IRecordFileUpdateCallback<List<RecordUpdateInfo>> {
            override fun onUpdate(data: List<RecordUpdateInfo>) = Unit

            override fun onOperate(operate: String, data: List<RecordUpdateInfo>) {
                // Reads the row at the moment listeners are told, so a non-null entry proves the
                // text was stored before the notice.
                seen.add(record(fileId).transferResult)
            }
        }
        val events = CloudSyncEventManager.getOrCreateInstance()
        events.recordUpdateManager.addListener(listener)
        // The event names the record by its key, not by its file id.
        events.handleMqttMessage(MqttMessageBean(8500, JSONObject().apply {
            put("eventType", "transcribe")
            put("operateType", "update")
            put("recordId", "key-meeting-2")
        }))
        waitFor { seen.any { it != null } }
        events.recordUpdateManager.removeListener(listener)
    }

    /** A record whose audio file is gone fails with 10072 and is marked failed. */
    @Test
    fun missingAudioFailsTheTransfer() {
        CloudSession.signIn()
        // Added without writing an audio file, so the transfer has nothing to upload.
        val fileId = addRecord("key-gone", "gone.ogg", 1000)
        val service = MicroContext.findServiceByName<AbsTransferService>(AbsTransferService::class.java.name)
        val transferred = Answer<Unit>()
        service.transfer(TranscribeParam(fileId, null, 0, "en", null, "en", false), transferred)
        waitFor { transferred.done }
        assertNotNull(transferred.error)
        // The error text is "code message", so the code 10072 comes first.
        assertTrue(transferred.error!!.startsWith("10072"))
        // The failure is also kept in the row's transfer state. That state is polled because it
        // may land after the callback.
        waitFor { record(fileId).transferStateByAttr == AttributeBitmap.CommonState.DEAL_FAILED.value }
    }
}
