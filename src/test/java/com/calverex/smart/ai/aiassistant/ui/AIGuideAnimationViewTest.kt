/*
 * Drives AIGuideAnimationView through two guide texts on a paused main looper, checking the shown
 * text at fixed elapsed times and that the completion callback runs exactly once.
 */
package com.calverex.smart.ai.aiassistant.ui

import android.app.Activity
import android.widget.TextView
import com.calverex.smart.ai.aiassistant.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class AIGuideAnimationViewTest {

    /** Each guide text is typed with the cursor after it, held, faded out, and the sequence then completes. */
    @Test
    fun theGuideTextsAreTypedOneAfterTheOther() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val view = AIGuideAnimationView(activity)
        activity.setContentView(view)
        val text = view.findViewById<TextView>(R.id.tv_guide_text)
        var completed = 0

        view.startGuideAnimation(listOf("Hi", "Turn on")) { completed++ }
        // Time only moves when the test advances it. At 400 ms the first text is shown in full,
        // followed by a zero-width space (U+200B).
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS)
        assertEquals("Hi\u200B", text.text.toString())
        // After a further 1900 + 700 ms, 3000 ms in all, the second text has replaced the first
        // and the callback still has not run.
        ShadowLooper.idleMainLooper(1900, TimeUnit.MILLISECONDS)
        ShadowLooper.idleMainLooper(700, TimeUnit.MILLISECONDS)
        assertEquals("Turn on\u200B", text.text.toString())
        assertEquals(0, completed)

        // Another 2500 ms, 5500 ms in all, ends the sequence: the callback has run once and the
        // text is empty.
        ShadowLooper.idleMainLooper(2500, TimeUnit.MILLISECONDS)
        assertEquals(1, completed)
        assertEquals("", text.text.toString())
    }
}
