package com.calverex.smart.homepage.light.profile

import android.view.KeyEvent
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import com.calverex.smart.home.ui.light.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class LightTvWebViewActivityTest {

    @Test
    fun showsTitleAndEnterOnDoneClosesPage() {
        val intent = LightTvWebViewActivity.createIntent(RuntimeEnvironment.getApplication(), "User Agreement", "")
        val activity = Robolectric.buildActivity(LightTvWebViewActivity::class.java, intent).setup().get()
        assertEquals("User Agreement", activity.findViewById<TextView>(R.id.tv_web_title)!!.text.toString())

        ShadowLooper.idleMainLooper()
        assertTrue(activity.findViewById<android.view.View>(R.id.btn_back)!!.hasFocus())
        assertFalse(activity.isFinishing)
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun fullscreenHidesTitleBar() {
        val intent = LightTvWebViewActivity.createIntent(RuntimeEnvironment.getApplication(), "T", "", true)
        val activity = Robolectric.buildActivity(LightTvWebViewActivity::class.java, intent).setup().get()
        assertEquals(android.view.View.GONE, activity.findViewById<android.view.View>(R.id.layout_title_bar)!!.visibility)
    }
}
