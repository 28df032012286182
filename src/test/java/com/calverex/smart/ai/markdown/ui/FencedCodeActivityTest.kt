/*
 * Checks under Robolectric that FencedCodeActivity.start opens a page whose title is the language
 * name and whose preview shows the code. The code text is located by searching the preview's
 * views, and its colour is compared with the preview's background. A click on the second image
 * view must flip the preview's wrap state.
 */
package com.calverex.smart.ai.markdown.ui

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.calverex.smart.ai.markdown.R
import com.calverex.smart.ai.markdown.view.CodePreviewNativeView
import com.calverex.smart.widget.ThingImageView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FencedCodeActivityTest {

    /** A code block opens full screen under its language label in text that stands out from its background, and the wrap button toggles wrapping. */
    @Test
    fun opensCodeUnderLabelAndTogglesWrap() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        FencedCodeActivity.start(host, "kotlin", "val a = 1\nval b = 2")
        // Robolectric records the launch on the host instead of performing it, so the recorded
        // intent is replayed into FencedCodeActivity on the next line.
        val intent = shadowOf(host).nextStartedActivity
        val activity = Robolectric.buildActivity(FencedCodeActivity::class.java, intent).setup().get()

        assertEquals("kotlin", activity.findViewById<TextView>(R.id.title_view).text.toString())
        val preview = activity.findViewById<CodePreviewNativeView>(R.id.code_preview)
        // The code text is found by content, so the test does not depend on how the preview nests
        // its views.
        val code = textViews(preview).first { it.text.contains("val a = 1") }
        // The cast assumes the preview's background is a plain ColorDrawable; any other drawable
        // fails with a ClassCastException instead of an assertion.
        assertNotEquals((preview.background as ColorDrawable).color, code.currentTextColor)
        // Only the change is asserted, not the starting value, so either default wrap setting
        // passes.
        val wrapped = preview.isWrapEnabled()
        activity.findViewById<ThingImageView>(R.id.image_view_second).performClick()
        assertNotEquals(wrapped, preview.isWrapEnabled())
    }

    /**
     * Collects every TextView under a view depth first, flattening each ViewGroup's children in
     * order.
     */
    private fun textViews(view: View): List<TextView> = when (view) {
        is TextView -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { textViews(view.getChildAt(it)) }
        else -> emptyList()
    }
}
