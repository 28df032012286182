/*
 * Shows AIOptionsSelectBottomDialog over a bare FragmentActivity, taps its file entry and answers
 * the started picker with a local PDF. It then waits until the activity-scoped
 * AIOptionsSelectViewModel holds one uploaded attachment. Finally it checks the uploaded bytes
 * through FileUploader.uploaded, that the listener heard onResourcesAdded once, that the dialog is
 * gone, and that one file slot is now used.
 */
package com.calverex.smart.ai.aiassistant.ui

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.activity.viewModels
import androidx.fragment.app.FragmentActivity
import com.calverex.smart.ai.aiassistant.R
import com.calverex.smart.ai.aiassistant.ui.data.ResStatus
import com.calverex.smart.ai.aiassistant.ui.vm.AIOptionsSelectViewModel
import com.calverex.smart.ai.aiassistant.ui.vm.UploadFileType
import com.calverex.smart.ai.aiassistant.util.FileUploadPolicy
import com.calverex.smart.file.uploader.impl.FileUploader
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class AIOptionsSelectBottomDialogTest {

    /**
     * Each round sleeps 20 ms of real time, then runs 50 ms of main-looper time. After 5 seconds
     * it returns without failing by itself.
     */
    private fun waitFor(check: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 5000
        while (!check() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS)
        }
    }

    /**
     * A document picked through the sheet's file entry is copied, attached to the next question
     * and uploaded; the sheet tells its listener and closes.
     */
    @Test
    fun aPickedDocumentIsAttachedAndUploaded() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val document = File(activity.cacheDir, "notes.pdf").apply { writeText("meeting notes") }
        var added = 0
        // The positional arguments are passed as they stand. The policy is the default one, whose
        // maxFileCount the last assertion reuses.
        val dialog = AIOptionsSelectBottomDialog.newInstance(true, 3, FileUploadPolicy.createDefault(), false, true)
        dialog.setOnAIOptionsSelectListener(object : OnAIOptionsSelectListener {
            override fun onOptionSelected(option: Int, data: Any?) {}

            override fun onResourcesAdded() {
                added++
            }
        })
        dialog.show(activity.supportFragmentManager, "options")
        // Idling commits the show transaction, so requireView below has a view to return.
        ShadowLooper.idleMainLooper()

        dialog.requireView().findViewById<android.view.View>(R.id.tv_pick_file).performClick()
        val picker = shadowOf(activity).nextStartedActivityForResult
        // The picker must be an ACTION_GET_CONTENT intent whose EXTRA_MIME_TYPES array includes
        // application/pdf.
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.action)
        assertTrue(picker.intent.getStringArrayExtra(Intent.EXTRA_MIME_TYPES)!!.contains("application/pdf"))
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(document)))

        // The view model is looked up on the activity, which is where the dialog's picks are
        // expected to land.
        val viewModel = activity.viewModels<AIOptionsSelectViewModel>().value
        waitFor { viewModel.paramsLiveData.value?.resList?.singleOrNull()?.status is ResStatus.Succeed }
        val attachment = viewModel.paramsLiveData.value!!.resList.single()
        assertEquals(UploadFileType.FILE, attachment.fileType)
        // The Succeed status carries the URL the bytes were stored under. Looking it up must
        // return the file's text, "meeting notes".
        val uploaded = FileUploader.uploaded((attachment.status as ResStatus.Succeed).url)!!
        assertEquals("meeting notes", String(uploaded.bytes))
        assertEquals(1, added)
        assertFalse(dialog.isAdded)
        // With a default maxFileCount of N, one attachment must leave N - 1 remaining; for
        // example, N = 3 gives 2.
        assertEquals(FileUploadPolicy.createDefault().maxFileCount - 1, viewModel.getRemainingFileCount(FileUploadPolicy.createDefault().maxFileCount))
    }
}
