/*
 * Checks that preparing the record module picks up a note recording whose offline conversion was
 * left pending and converts it again. The test writes a raw note file, adds a record for it, marks
 * the record's conversion state as pending, clears the module's init flag and sends the prepare
 * event. It then drains the paused main looper and runs its idle handlers by hand, and finally
 * polls the database until the state clears.
 */
package com.calverex.smart.earphone.enhance

import android.os.Bundle
import android.os.Looper
import android.os.MessageQueue
import com.calverex.smart.ai.db.DaoFactory
import com.calverex.smart.ai.db.utils.AttributeBitmap
import com.calverex.smart.android.user.api.ILogoutCallback
import com.calverex.smart.api.MicroContext
import com.calverex.smart.api.router.UrlRouter
import com.calverex.smart.cloud.CloudSession
import com.calverex.smart.earphone.enhance.api.bean.FileCreateParam
import com.calverex.smart.earphone.enhance.api.listener.IRecordCallBack
import com.calverex.smart.earphone.enhance.dbmanger.RecordDbManger
import com.calverex.smart.earphone.enhance.utils.EarphoneUtils
import com.calverex.smart.home.sdk.ThingHomeSdk
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NoteFileConvertCheckerTest {

    @After
    fun tearDown() {
        ThingHomeSdk.getUserInstance().logout(object : ILogoutCallback {
            override fun onSuccess() = Unit

            override fun onError(code: String?, error: String?) = Unit
        })
        CloudSession.forget()
    }

    /** The paused main looper runs no idle handlers: they run here as the idle main thread runs them. */
    @Suppress("UNCHECKED_CAST")
    private fun mainThreadGoesIdle() {
        val queue = Looper.getMainLooper().queue
        val field = MessageQueue::class.java.getDeclaredField("mIdleHandlers").apply { isAccessible = true }
        // The private handler list is read by reflection and copied while holding the queue's
        // lock. Running the handlers from the copy lets them add or remove handlers without
        // breaking the iteration.
        val handlers = synchronized(queue) { ArrayList(field.get(queue) as ArrayList<MessageQueue.IdleHandler>) }
        // As with a real idle pass, a handler that returns false is removed after it runs, and one
        // that returns true stays.
        handlers.forEach { if (!it.queueIdle()) queue.removeIdleHandler(it) }
    }

    /** At the record module's prepare, a note file left half converted is converted again. */
    @Test
    fun recordPrepareConvertsPendingNoteFiles() {
        CloudSession.signIn()
        val app = MicroContext.getApplication()
        // The raw file holds 40 × 50 = 2000 bytes, which the final assert treats as 50 chunks of
        // 40 bytes.
        File(app.filesDir, "earphone/note").apply { mkdirs() }.resolve("note_dev_1").writeBytes(ByteArray(40 * 50))
        var fileId = -1L
        runBlocking {
            RecordDbManger.getInstance(app).addRecord(
                FileCreateParam("note_dev_1", "note", 0, 1000, 1, 1, "dev1", "note_1.pcm", null, null, 0, 1,
                    null, null, null, null, "note_rec_1", null, 0, 0),
                object : IRecordCallBack<Long> {
                    override fun onSuccess(result: Long) {
                        fileId = result
                    }

                    override fun onError(errorCode: String?, errorMsg: String?) = Unit
                })
        }
        val dao = DaoFactory.getRecordDao()
        dao.updateRecord(dao.queryRecordFile(fileId).apply {
            // Sets the note conversion state to 1 so the record starts out pending; the final
            // assert expects it back at 0.
            extAttribute = AttributeBitmap(extAttribute).setNoteOfflineConvertState(1).value
        })

        // The home page's start step may have prepared the module in an earlier test of this fork.
        MicroContext.getModuleApps().filterIsInstance<RecordModuleApp>().single().getInitFlag().set(false)
        UrlRouter.sendEvent("ai_record_prepare", Bundle())
        shadowOf(Looper.getMainLooper()).idle()
        mainThreadGoesIdle()
        // Polls for up to 100 × 50 ms = 5 s, because the conversion can still be running after the
        // calls above return.
        for (i in 0 until 100) {
            if (dao.queryRecordFile(fileId).noteOfflineConvertState == 0) break
            Thread.sleep(50)
        }

        assertEquals(0, dao.queryRecordFile(fileId).noteOfflineConvertState)
        // Each 40-byte chunk yields 640 bytes of output, so 50 chunks give 32000 bytes.
        assertEquals(50L * 640, File(EarphoneUtils.getFullPath("note_1.pcm")!!).length())
    }
}
