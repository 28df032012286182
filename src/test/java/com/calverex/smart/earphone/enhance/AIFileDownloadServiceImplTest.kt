/*
 * Drives the earphone's offline-file service: a recording is placed on a device, listed,
 * downloaded, and then checked in the record database, on disk and in its sync state. Devices are
 * seeded through a file-transfer class that the tests can fill and clear. Each test signs in,
 * seeds a file, looks the service up by its abstract class name, and waits on its callbacks by
 * polling while it advances the paused main looper. The teardown clears the device files, logs out
 * and drops the cloud session, so none of them carries over to the next test.
 */
package com.calverex.smart.earphone.enhance

import android.os.Looper
import com.calverex.smart.ai.db.DaoFactory
import com.calverex.smart.ai.db.utils.AttributeBitmap
import com.calverex.smart.android.user.api.ILogoutCallback
import com.calverex.smart.api.MicroContext
import com.calverex.smart.cloud.CloudSession
import com.calverex.smart.earphone.enhance.api.AbsAIFileDownloadService
import com.calverex.smart.earphone.enhance.api.bean.DeviceOfflineFileStatus
import com.calverex.smart.earphone.enhance.api.listener.IOfflineFilesProgress
import com.calverex.smart.earphone.enhance.api.listener.IRecordCallBack
import com.calverex.smart.earphone.enhance.utils.EarphoneUtils
import com.calverex.smart.home.sdk.ThingHomeSdk
import com.calverex.smart.sdk.device.filetrans.FileInfoModel
import com.calverex.smart.sdk.device.filetrans.FileType
import com.calverex.smart.sdk.device.filetrans.ThingFileTransfer
import java.io.File
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AIFileDownloadServiceImplTest {

    @After
    fun tearDown() {
        ThingFileTransfer.clear()
        ThingHomeSdk.getUserInstance().logout(object : ILogoutCallback {
            override fun onSuccess() = Unit

            override fun onError(code: String?, error: String?) = Unit
        })
        CloudSession.forget()
    }

    /**
     * Polls up to 300 times. Each round advances the paused main looper by 50 ms of virtual time
     * and sleeps 10 ms of real time so other threads can progress. The final assert fails the test
     * if the condition never held, after about 15 s of looper time.
     */
    private fun waitFor(done: () -> Boolean) {
        var i = 0
        while (i++ < 300 && !done()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(10)
        }
        assertTrue(done())
    }

    /** A meeting the earphone recorded offline comes over BLE into the record DB and leaves the device. */
    @Test
    fun deviceRecordingIsDownloadedIntoTheRecordDb() {
        CloudSession.signIn()
        // The payload is 80 × 50 = 4000 bytes, which the later asserts treat as 50 chunks of 80
        // bytes. The model's last argument is the duration, read back below as 3.
        ThingFileTransfer.putFile(
            "ear-1",
            FileInfoModel("rec_001.dat", "rec_001.dat", FileType.Meeting.value, 1_700_000_000L, 3),
            ByteArray(80 * 50) { it.toByte() }
        )
        val service = MicroContext.findServiceByName<AbsAIFileDownloadService>(AbsAIFileDownloadService::class.java.name)

        var listed: DeviceOfflineFileStatus? = null
        service.getDeviceOfflineFileStatus("ear-1", object : IRecordCallBack<DeviceOfflineFileStatus> {
            override fun onSuccess(result: DeviceOfflineFileStatus) {
                listed = result
            }

            override fun onError(errorCode: String?, errorMsg: String?) = Unit
        })
        // The test expects exactly one waiting file, carrying the duration seeded on the device.
        waitFor { listed != null }
        assertEquals(1, listed!!.response.total)
        assertEquals(3L, listed!!.response.files_waiting.single().fileDuring)

        var sessionId = 0L
        var error: String? = null
        val statuses = mutableListOf<DeviceOfflineFileStatus>()
        service.loadOfflineFile("ear-1", 1, 0L, object : IOfflineFilesProgress {
            override fun onProgress(status: DeviceOfflineFileStatus) {
                statuses.add(status)
            }

            override fun onSuccess(id: Long) {
                sessionId = id
            }

            override fun onError(code: String?, message: String?) {
                error = "$code $message"
            }
        })
        // Done requires both that the device no longer holds the file and that the last progress
        // status reported is 2.
        waitFor { ThingFileTransfer.deviceFiles("ear-1").isEmpty() && statuses.lastOrNull()?.status == 2 }
        assertNull(error)
        assertTrue(sessionId > 0)
        // At least one progress report must carry the session id passed to onSuccess and list one
        // transformed file.
        assertTrue(statuses.any { it.sessionId == sessionId && it.response.files_transform.size == 1 })

        val record = DaoFactory.getRecordDao().getAllRecords().single { it.deviceId == "ear-1" }
        // The unique id must end with the device id and file name; its prefix is left unchecked.
        assertTrue(record.deviceUniqueId!!.endsWith("_ear-1_rec_001.dat"))
        assertEquals(3L, record.duration)
        assertEquals(2, record.audioFormat)
        assertEquals(1, record.recordType)
        // Worked numbers: the 4000-byte payload yields 50 amplitude values, one per 80-byte chunk,
        // and a stored file of 50 × 1280 = 64000 bytes.
        assertEquals(50, record.amplitude!!.split(",").size)
        assertEquals(50 * 1280L, File(EarphoneUtils.getFullPath(record.filePath)!!).length())
    }

    /** A recording downloaded over BLE is synced up to the cloud once the download ends. */
    @Test
    fun recordingDownloadedOverBleIsSyncedUpToTheCloud() {
        CloudSession.signIn()
        ThingFileTransfer.putFile(
            "ear-2",
            FileInfoModel("rec_002.dat", "rec_002.dat", FileType.Meeting.value, 1_700_000_100L, 2),
            ByteArray(80 * 50) { it.toByte() }
        )
        val service = MicroContext.findServiceByName<AbsAIFileDownloadService>(AbsAIFileDownloadService::class.java.name)
        var listed = false
        service.getDeviceOfflineFileStatus("ear-2", object : IRecordCallBack<DeviceOfflineFileStatus> {
            override fun onSuccess(result: DeviceOfflineFileStatus) {
                listed = true
            }

            override fun onError(errorCode: String?, errorMsg: String?) = Unit
        })
        waitFor { listed }
        var error: String? = null
        service.loadOfflineFile("ear-2", 1, 0L, object : IOfflineFilesProgress {
            override fun onProgress(status: DeviceOfflineFileStatus) = Unit

            override fun onSuccess(id: Long) = Unit

            override fun onError(code: String?, message: String?) {
                error = "$code $message"
            }
        })
        // Only the file leaving the device is awaited here; the cloud sync state is polled
        // separately below.
        waitFor { ThingFileTransfer.deviceFiles("ear-2").isEmpty() }
        assertNull(error)

        // singleOrNull yields null while no row exists yet, and the safe call then compares null
        // with true, so polling goes on instead of throwing.
        waitFor {
            DaoFactory.getRecordDao().getAllRecords().singleOrNull { it.deviceId == "ear-2" }
                ?.let { AttributeBitmap(it.extAttribute).recUpSyncState == AttributeBitmap.CommonState.DEAL_SUCCEED.value } == true
        }
    }
}
