package com.calverex.smart.thingappai

import android.widget.TextView
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    /** Without the bundled model the sample page says the model failed to load instead of scoring. */
    @Test
    fun reportsMissingModel() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val text = (activity.window.decorView.findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0) as TextView).text
        assertTrue(text.toString(), text.startsWith("Model load failed"))
    }
}
