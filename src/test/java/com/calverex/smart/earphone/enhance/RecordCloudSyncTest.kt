/*
 * Exercises the record module's cloud sync end to end. A phone-microphone recording is synced up
 * after it stops, the cloud's sync switch arrives as a pushed message and is stored, a record
 * deleted everywhere disappears from the cloud, and the audio of a synced record is uploaded with
 * its object key written back. Services are looked up by class name and answer through callbacks,
 * which the tests turn into blocking waits with a latch helper and a polling helper that drains
 * the paused main looper. The teardown removes the injected microphone input, logs out, and clears
 * the session, switch state and cloud data, so nothing carries over to the next test.
 */
package com.calverex.smart.earphone.enhance

import android.os.Looper
import com.alibaba.fastjson.JSONObject
import com.calverex.smart.ai.audio.sync.AbsAudioSyncService
import com.calverex.smart.ai.audio.sync.RecordDataSyncService
import com.calverex.smart.ai.audio.sync.api.UploadListener
import com.calverex.smart.ai.audio.sync.api.ttt.SyncObserver
import com.calverex.smart.ai.audio.sync.bean.SyncStatus
import com.calverex.smart.ai.audio.utils.PhoneMicAudioInputFactory
import com.calverex.smart.ai.db.DaoFactory
import com.calverex.smart.ai.db.entity.RecordFile
import com.calverex.smart.ai.db.utils.AttributeBitmap
import com.calverex.smart.android.mqtt.MqttMessageBean
import com.calverex.smart.android.network.ThingCloud
import com.calverex.smart.android.user.api.ILogoutCallback
import com.calverex.smart.api.MicroContext
import com.calverex.smart.api.router.UrlRouter
import com.calverex.smart.cloud.CloudSession
import com.calverex.smart.earphone.enhance.api.AbsCloudSyncSwitchService
import com.calverex.smart.earphone.enhance.api.AbsRecordService
import com.calverex.smart.earphone.enhance.api.bean.CloudSyncSwitchParam
import com.calverex.smart.earphone.enhance.api.bean.FileCreateParam
import com.calverex.smart.earphone.enhance.api.bean.RecordParamsV2
import com.calverex.smart.earphone.enhance.api.bean.RemoveParam
import com.calverex.smart.earphone.enhance.api.enums.SyncType
import com.calverex.smart.earphone.enhance.api.listener.ICloudSwitchListener
import com.calverex.smart.earphone.enhance.api.listener.ICloudSyncSwitchCallBack
import com.calverex.smart.earphone.enhance.bean.AudioSource
import com.calverex.smart.earphone.enhance.bean.RecordMode
import com.calverex.smart.earphone.enhance.dbmanger.RecordDbManger
import com.calverex.smart.earphone.enhance.manager.CloudSyncStateHolder
import com.calverex.smart.earphone.enhance.manager.record.RecordDeleteManager
import com.calverex.smart.earphone.enhance.utils.EarphoneUtils
import com.calverex.smart.home.sdk.ThingHomeSdk
import com.calverex.smart.home.sdk.ThingMqttChannel
import com.calverex.smart.home.sdk.callback.IThingResultCallback
import com.calverex.smart.sdk.api.IResultCallback
import java.io.File
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.flow.first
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
class RecordCloudSyncTest {

    @After
    fun tearDown() {
        PhoneMicAudioInputFactory.debugConfig = null
        ThingHomeSdk.getUserInstance().logout(object : ILogoutCallback {
            override fun onSuccess() = Unit

            override fun onError(code: String?, error: String?) = Unit
        })
        CloudSession.forget()
        CloudSyncStateHolder.clear()
        ThingCloud.clear()
    }

    /**
     * Turns an IResultCallback into a blocking wait. Either outcome counts the latch down once,
     * and an error is kept as "code message" so a test can assert that it is null after a success.
     */
    private class Answer : IResultCallback {
        val latch = CountDownLatch(1)
        var error: String? = null
        override fun onSuccess() = latch.countDown()
        override fun onError(code: String?, error: String?) {
            this.error = "$code $error"
            latch.countDown()
        }

        /**
         * Fails the test if neither callback arrives within 10 s, and returns itself so the call
         * can be chained straight to error.
         */
        fun await(): Answer = apply { assertTrue(latch.await(10, TimeUnit.SECONDS)) }
    }

    /**
     * This helper never asserts. After at most 200 rounds of draining the main looper and sleeping
     * 50 ms (about 10 s), it returns the last value read, and the caller asserts on that value.
     */
    private fun <T> poll(read: () -> T, done: (T) -> Boolean): T {
        var value = read()
        for (i in 0 until 200) {
            if (done(value)) break
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
            value = read()
        }
        return value
    }

    /**
     * Reads the cloud's copy of a record through the sync service's detail flow, taking only its
     * first emission. The tests expect null once the cloud has no such record.
     */
    private fun cloudCopy(recordId: String) = runBlocking {
        MicroContext.findServiceByName<RecordDataSyncService>(RecordDataSyncService::class.java.name)
            .getRecordDetail(recordId).first()
    }

    /** A phone-mic recording stopped through the record service is synced up to the cloud. */
    @Test
    fun stoppedRecordIsSyncedUpToTheCloud() {
        CloudSession.signIn()
        // 40 frames of 20 ms give 800 ms of audio. Since 40 × 320 = 12800 tone samples cover every
        // sample, the whole injection is tone.
        PhoneMic.inject(40, toneSamples = 40 * 320)
        // Records that exist before the test are remembered, so the new phone recording can be
        // told apart from them.
        val earlier = DaoFactory.getRecordDao().getAllRecords().map { it.fileId }.toSet()
        val service = MicroContext.findServiceByName<AbsRecordService>(AbsRecordService::class.java.name)
        val params = RecordParamsV2(audioSource = AudioSource.SYSTEM_PHONE_MIC_16K_MONO.value, recordMode = RecordMode.LIVE_RECORDING.value)
        assertNull(Answer().also { service.startRecord("PHONE", params, it) }.await().error)
        assertNotNull(poll({ DaoFactory.getRecordDao().getAllRecords().firstOrNull { it.deviceId == "PHONE" && it.fileId !in earlier } }, { it != null }))
        // After the new row appears, one second of real time passes before the stop, which is
        // longer than the 800 ms of injected audio.
        Thread.sleep(1000)

        assertNull(Answer().also { service.stopRecord("PHONE", it) }.await().error)
        val saved = poll({ DaoFactory.getRecordDao().getAllRecords().single { it.deviceId == "PHONE" && it.fileId !in earlier } }, {
            AttributeBitmap(it.extAttribute).recUpSyncState == AttributeBitmap.CommonState.DEAL_SUCCEED.value
        })
        assertEquals(AttributeBitmap.CommonState.DEAL_SUCCEED.value, AttributeBitmap(saved.extAttribute).recUpSyncState)
        // the recording stays on the phone for the audio upload that follows the sync
        assertTrue(File(EarphoneUtils.getFullPath(saved.filePath)!!).length() > 0)
        // The cloud copy must carry the same duration as the local row and the phone's device id.
        val cloud = cloudCopy(saved.recordId!!)
        assertNotNull(cloud)
        assertEquals(saved.duration, cloud!!.duration)
        assertEquals("PHONE", cloud.deviceId)
    }

    /** The cloud's switch event reaches the switch service's listeners, and the service answers the stored switch. */
    @Test
    fun switchServiceStoresAndAnswersTheCloudSwitch() {
        CloudSession.signIn()
        UrlRouter.triggerEvent("ai_record_prepare")
        // the start asks the cloud for its switch, which was never set: the cloud takes this phone's
        poll({ CloudSyncStateHolder.getCloudSyncTime() }, { it != -1L })
        // The poll ends as soon as the holder's sync time moves off -1. Main-looper work still
        // pending from the start is then drained, with a short extra wait, before the listener is
        // added.
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(300)
        val service = MicroContext.findServiceByName<AbsCloudSyncSwitchService>(AbsCloudSyncSwitchService::class.java.name)
        val heard = CountDownLatch(1)
        var changed: CloudSyncSwitchParam? = null
        service.addSwitchListener(object : ICloudSwitchListener<CloudSyncSwitchParam, Long> {
            override fun onCloudSwitchChanged(result: CloudSyncSwitchParam, extra: Long) {
                changed = result
                heard.countDown()
            }
        })

        val modifyTime = System.currentTimeMillis()
        // The pushed message carries the event type, an open operation, the all sync type and the
        // modify time as a string. The service is expected to read that string back as the same
        // long.
        ThingMqttChannel.getInstance().deliver(MqttMessageBean(8500, JSONObject().apply {
            put("eventType", "cloudSyncSwitch")
            put("operateType", "open")
            put("syncType", "all")
            put("modifyTime", modifyTime.toString())
        }))
        assertTrue(heard.await(10, TimeUnit.SECONDS))
        assertTrue(changed!!.enabled)

        var answered: CloudSyncSwitchParam? = null
        // No wait follows this call, so the test expects the stored switch to be answered before
        // getSwitchStatus returns.
        service.getSwitchStatus(object : ICloudSyncSwitchCallBack<CloudSyncSwitchParam, Long> {
            override fun onSuccess(result: CloudSyncSwitchParam?, extra: Long) {
                answered = result
            }
        })
        assertTrue(answered!!.enabled)
        assertEquals(SyncType.ALL.value, answered!!.syncType)
        assertEquals(modifyTime, answered!!.modifyTime)
    }

    /** A record deleted everywhere through the delete manager is gone from the cloud and the record DB. */
    @Test
    fun recordDeletedEverywhereIsDeletedInTheCloud() {
        CloudSession.signIn()
        val db = RecordDbManger.getInstance(MicroContext.getApplication())
        var fileId = -1L
        // The record is written straight into the database with record id rec-del-1, then uploaded
        // so the cloud holds a copy before the delete.
        db.addFileSync(
            FileCreateParam(null, "Meeting", null, 3000L, 1, 0, "dev-sync", "meeting.opus", null, null, null, null, null, null, null, null, "rec-del-1", null),
            object : IThingResultCallback<Long> {
                override fun onSuccess(result: Long) {
                    fileId = result
                }

                override fun onError(errorCode: String?, errorMessage: String?) = Unit
            })
        val syncService = MicroContext.findServiceByName<RecordDataSyncService>(RecordDataSyncService::class.java.name)
        assertTrue(runBlocking { syncService.uploadRecords(listOf(db.getRecordFile(fileId)!!)) })
        assertNotNull(cloudCopy("rec-del-1"))

        val deleted = Answer()
        // Once the delete manager answers without an error, the cloud must return no copy and the
        // record DB no row for that file id.
        RecordDeleteManager().removeFile(RemoveParam(fileId, true), deleted)
        assertNull(deleted.await().error)
        assertNull(cloudCopy("rec-del-1"))
        assertNull(DaoFactory.getRecordDao().queryRecordFile(fileId))
    }

    /** The audio sync service uploads the audio of a record synced up, and tells its observers. */
    @Test
    fun audioOfSyncedRecordIsUploaded() {
        CloudSession.signIn()
        // The record below stores only the relative name talk.opus. The 2048 bytes are written
        // under files/earphone/record, where the upload is expected to find them.
        val audio = File(MicroContext.getApplication().filesDir, "earphone/record/talk.opus")
        audio.parentFile!!.mkdirs()
        audio.writeBytes(ByteArray(2048) { it.toByte() })
        val db = RecordDbManger.getInstance(MicroContext.getApplication())
        var fileId = -1L
        db.addFileSync(
            FileCreateParam(null, "Talk", null, 2000L, 1, 0, "dev-sync", "talk.opus", null, null, null, null, null, null, null, null, "rec-audio-1", null),
            object : IThingResultCallback<Long> {
                override fun onSuccess(result: Long) {
                    fileId = result
                }

                override fun onError(errorCode: String?, errorMessage: String?) = Unit
            })
        val syncService = MicroContext.findServiceByName<RecordDataSyncService>(RecordDataSyncService::class.java.name)
        // The record's metadata is uploaded first, because this test covers the audio of a record
        // that has already been synced up.
        assertTrue(runBlocking { syncService.uploadRecords(listOf(db.getRecordFile(fileId)!!)) })

        val audioService = MicroContext.findServiceByName<AbsAudioSyncService>(AbsAudioSyncService::class.java.name)
        val finished = CountDownLatch(1)
        var uploaded: List<RecordFile> = emptyList()
        val observer = SyncObserver(null, object : UploadListener {
            override fun onStart() = Unit
            override fun onError(errorCode: Int?, errorMsg: String?) = Unit
            override fun onProgress(recordFile: RecordFile?, progress: Int) = Unit
            override fun onFileSuccess(recordFile: RecordFile?) = Unit
            override fun onFileError(recordFile: RecordFile?, errorCode: String?, errorMsg: String?) = Unit
            override fun onFinish(successList: List<RecordFile>, failList: List<RecordFile>) {
                uploaded = successList
                finished.countDown()
            }
        })
        audioService.addSyncObserver(observer)
        // The observer is removed even if the wait fails, so the shared service stops calling into
        // a finished test.
        try {
            audioService.startUpload()
            assertTrue(finished.await(10, TimeUnit.SECONDS))
        } finally {
            audioService.removeSyncObserver(observer)
        }
        assertEquals(listOf("rec-audio-1"), uploaded.map { it.recordId })
        assertEquals(SyncStatus.FINISH, audioService.getSyncStatus().uploadStatusInfo.syncStatus)
        assertEquals(AttributeBitmap.CommonState.DEAL_SUCCEED.value, AttributeBitmap(db.getRecordFile(fileId)!!.extAttribute).audioUpSyncState)
        // The object key joins a fixed prefix, the record id and the file name:
        // ai-record-sync/rec-audio-1/talk.opus.
        assertEquals("ai-record-sync/rec-audio-1/talk.opus", cloudCopy("rec-audio-1")!!.audioObjectKey)
    }
}
