/*
 * Checks that confirming the lock member page for a device adds a condition to the scene being
 * edited. The condition is named with the lock member prefix and the device name, and the page
 * must finish with RESULT_OK. The device is put into home 1 so the page can find it by the id
 * passed in the intent.
 */
package com.calverex.smart.scene.condition.member

import android.app.Activity
import android.content.Intent
import android.view.ViewGroup
import org.robolectric.RuntimeEnvironment
import com.calverex.smart.home.sdk.ThingHomeSdk
import com.calverex.smart.home.sdk.bean.HomeBean
import com.calverex.smart.scene.repository.repository.DefaultEditSceneRepository
import com.calverex.smart.sdk.bean.DeviceBean
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LockMemberActivityTest {

    @Test
    fun confirmPutsALockConditionNamedForTheDeviceIntoTheEditedScene() {
        val lock = DeviceBean()
        lock.devId = "lock-1"
        lock.name = "Front door"
        ThingHomeSdk.getDataInstance().putHome(HomeBean().apply { homeId = 1L })
        ThingHomeSdk.getDataInstance().putDevice(1L, 0L, lock)
        val intent = Intent(RuntimeEnvironment.getApplication(), LockMemberActivity::class.java)
            .putExtra("extra_device_id", "lock-1")
            .putExtra("extra_lock_index", -1)
        val activity = Robolectric.buildActivity(LockMemberActivity::class.java, intent).setup().get()

        val toolbar = activity.findViewById<ViewGroup>(R.id.toolbar)
        // The confirm action is reached by position: the toolbar's third child holds the action
        // views, and the first of those is clicked.
        val actions = toolbar.getChildAt(2) as ViewGroup
        actions.getChildAt(0).performClick()

        // The new condition is expected at the end of the edited scene's condition list.
        val condition = DefaultEditSceneRepository.getEditScene().conditions.last()
        assertEquals("lock-1", condition.entityId)
        // The prefix and the device name are joined by a colon.
        assertEquals(activity.getString(R.string.lock_member_condition_prefix) + ":Front door", condition.entityName)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertTrue(activity.isFinishing)
    }
}
