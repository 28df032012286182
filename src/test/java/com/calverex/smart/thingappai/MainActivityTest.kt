package com.calverex.smart.thingappai

import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    /** The sample page runs its three feature maps through the model runner and lists one score each. */
    @Test
    fun showsSampleScores() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val text = (activity.window.decorView.findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0) as TextView).text.toString()
        assertTrue(text, text.startsWith("Sample inference"))
        assertEquals(3, text.lines().count { it.contains("score = ") })
    }
}
