/*
 * Checks that running the "home_idle" start pipeline marks the record module app as initialised.
 * The flag is cleared before the run so that only this run can set it. tearDown clears it again
 * because later tests in the process share the same module app instance.
 */
package com.calverex.smart.earphone.enhance

import android.os.Looper
import com.calverex.smart.api.MicroContext
import com.calverex.smart.api.start.PipeLineManager
import com.calverex.smart.cloud.CloudSession
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RecordStartPipeLineTest {

    @After
    fun tearDown() {
        MicroContext.getModuleApps().filterIsInstance<RecordModuleApp>().single().getInitFlag().set(false)
        CloudSession.forget()
    }

    /** The home page's idle start steps prepare the recorder: the record module gets ai_record_prepare. */
    @Test
    fun homeIdleStepPreparesTheRecorder() {
        CloudSession.signIn()
        val app = MicroContext.getModuleApps().filterIsInstance<RecordModuleApp>().single()
        app.getInitFlag().set(false)
        PipeLineManager.runTasks("home_idle")
        // Runs the tasks the pipeline posted to the main looper before the flag is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(app.getInitFlag().get())
    }
}
