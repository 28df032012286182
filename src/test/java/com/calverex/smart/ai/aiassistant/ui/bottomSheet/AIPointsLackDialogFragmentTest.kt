/*
 * Shows AIPointsLackDialogFragment with a points-center URL and taps its B1 view. It checks that
 * the same string reached the points-center listener, that the dismiss listener ran, and that the
 * fragment was removed. The two setters are chained on newInstance, so each returns the fragment
 * itself.
 */
package com.calverex.smart.ai.aiassistant.ui.bottomSheet

import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import com.calverex.smart.ai.aiassistant.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AIPointsLackDialogFragmentTest {

    @Test
    fun buyOpensThePointsCenterUrlAndDismisses() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        var opened: String? = null
        var dismissed = false
        val sheet = AIPointsLackDialogFragment.newInstance("https://points.example/center")
            .setPointsCenterListener { opened = it }
            .setDismissListener { dismissed = true }
        sheet.show(activity.supportFragmentManager, "AIPointsLackDialogFragment")
        // Idling commits the show transaction, so the dialog exists and is showing.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(sheet.dialog!!.isShowing)

        // B1 is looked up on the dialog's window rather than through requireView.
        sheet.dialog!!.findViewById<android.view.View>(R.id.B1).performClick()
        // Idling again lets the dismissal finish before the checks.
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals("https://points.example/center", opened)
        assertTrue(dismissed)
        assertFalse(sheet.isAdded)
    }
}
