package com.calverex.smart.ai.aiassistant.setting

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.calverex.smart.ai.aiassistant.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class DeviceSupportActivityTest {

    @Test
    fun failedDeviceRequestIsToastedAndLeavesTheListHidden() {
        val activity = Robolectric.buildActivity(DeviceSupportActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper()

        assertTrue(ShadowToast.getTextOfLatestToast().contains("m.life.ai.home.device.list"))
        assertEquals(View.GONE, activity.findViewById<RecyclerView>(R.id.rcv_dev).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.layout_empty).visibility)
    }
}
