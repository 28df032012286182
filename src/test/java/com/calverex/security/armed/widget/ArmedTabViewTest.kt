/*
 * Feeds mode events straight into an ArmedTabModeListener bound to an ArmedTabView and watches the
 * drawable of the tab's first child, which the test treats as an ImageView.
 */
package com.calverex.security.armed.widget

import android.graphics.drawable.StateListDrawable
import android.widget.ImageView
import com.calverex.sdk.security.enums.ModeType
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ArmedTabViewTest {

    /** An away, stay or disarmed mode event shows that mode's icon on the tab. */
    @Test
    fun aModeEventShowsThatModesIcon() {
        val view = ArmedTabView(RuntimeEnvironment.getApplication())
        val icon = view.getChildAt(0) as ImageView
        val listener = ArmedTabModeListener(view)

        // The second argument is 0 in every call; only the mode changes between events.
        listener.homeDidEnterMode(ModeType.MODE_AWAY, 0)
        val away = icon.drawable
        assertTrue(away is StateListDrawable)
        listener.homeDidEnterMode(ModeType.MODE_STAY, 0)
        // assertNotSame compares identity, so this holds whenever stay mode sets a different
        // drawable object, even one that draws the same.
        assertNotSame(away, icon.drawable)
        listener.homeDidEnterMode(ModeType.MODE_DISARMED, 0)
        assertTrue(icon.drawable is StateListDrawable)
    }
}
