/*
 * Tests the icon style page, which takes a starting color as an intent extra and shows a palette
 * and an icon list. On save, it returns the chosen color and icon as a JSON string in the result
 * intent. The test waits in real time for both lists to load, picks a different color and icon,
 * then parses the returned JSON.
 */
package com.calverex.smart.scene.construct.extension

import android.app.Activity
import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.calverex.smart.scene.construct.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class IconStyleV2ActivityTest {

    /**
     * Measure and layout make the RecyclerView create view holders, so items can be looked up by
     * position.
     */
    private fun RecyclerView.laidOut() = apply {
        measure(0, 0)
        layout(0, 0, 1080, 1920)
    }

    @Test
    fun theShippedStylesAreOfferedAndTheChosenOnesSaved() {
        val intent = Intent(RuntimeEnvironment.getApplication(), IconStyleV2Activity::class.java)
            .putExtra("extra_color", "43A047")
        val activity = Robolectric.buildActivity(IconStyleV2Activity::class.java, intent).setup().get()
        // Real sleeps give any background loading time to post, and each idle call then runs what
        // was posted.
        repeat(5) {
            Thread.sleep(50)
            shadowOf(activity.mainLooper).idle()
        }

        val palette = activity.findViewById<RecyclerView>(R.id.rv_palette).laidOut()
        val icons = activity.findViewById<RecyclerView>(R.id.rv_icon).laidOut()
        assertEquals(6, palette.adapter!!.itemCount)
        assertEquals(3, icons.adapter!!.itemCount)
        // Position 2 is expected to be selected at start, for the color passed in the intent.
        assertTrue(palette.findViewHolderForAdapterPosition(2)!!.itemView.isSelected)
        palette.findViewHolderForAdapterPosition(3)!!.itemView.performClick()
        icons.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        shadowOf(activity.mainLooper).idle()
        activity.findViewById<android.view.View>(R.id.save_button).performClick()

        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        val result = JSON.parseObject(shadowOf(activity).resultIntent.getStringExtra("result_manual_style_data"))
        // The result carries the color at palette position 3 and the icon at position 1, not the
        // starting color.
        assertEquals("00AAFF", result.getString("extra_color"))
        assertEquals("android.resource://com.calverex.sample/drawable/scene_style_icon_square", result.getString("extra_icon"))
    }
}
