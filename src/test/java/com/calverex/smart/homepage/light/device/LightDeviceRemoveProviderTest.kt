/*
 * Checks that device removal in SMB mode handles each id separately and reports the outcome. Setup
 * stores one home with one room holding "smb-lamp" and turns SMB mode on. Removal is then asked
 * for "smb-lamp" and for "smb-gone", an id the store never held. tearDown turns the mode off and
 * drops the home, since both are shared between tests.
 */
package com.calverex.smart.homepage.light.device

import com.calverex.smart.commonbiz.api.callback.IDeviceRemovedResultCallback
import com.calverex.smart.commonbiz.bean.DeviceRemovedBean
import com.calverex.smart.home.sdk.ThingHomeSdk
import com.calverex.smart.home.sdk.bean.HomeBean
import com.calverex.smart.home.sdk.bean.RoomBean
import com.calverex.smart.light.scene.ui.utils.LightHomeUtil
import com.calverex.smart.sdk.bean.DeviceBean
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class LightDeviceRemoveProviderTest {

    @After
    fun tearDown() {
        LightHomeUtil.isSmbMode = false
        ThingHomeSdk.getDataInstance().removeHome(HOME)
    }

    @Test
    fun smbRemovalGoesDeviceByDeviceAndReportsWhatStayed() {
        val data = ThingHomeSdk.getDataInstance()
        data.putHome(HomeBean().apply { homeId = HOME; rooms.add(RoomBean().apply { roomId = ROOM }) })
        data.putDevice(HOME, ROOM, DeviceBean().apply { devId = "smb-lamp" })
        LightHomeUtil.isSmbMode = true
        // Both start null, so a callback that never fires fails the assertions instead of passing
        // them by default.
        var failed: List<String>? = null
        var counts: Pair<Int, Int>? = null

        // Two ids requested: the stored one is removed and the unknown one is expected back as a
        // failure, giving counts of 1 success and 1 failure.
        LightDeviceRemoveProvider().removeDevice(arrayListOf(removed("smb-lamp"), removed("smb-gone")), object : IDeviceRemovedResultCallback {
            override fun onRemoveFailed(devIds: List<DeviceRemovedBean>) {
                failed = devIds.map { it.devOrGroupId }
            }

            override fun onUnbindFailed(devIds: List<DeviceRemovedBean>) {}

            override fun onRemoveCompleted(successCount: Int, failCount: Int) {
                counts = successCount to failCount
            }
        })
        // Drains callbacks posted to the main looper before the results are read.
        ShadowLooper.idleMainLooper()

        assertEquals(listOf("smb-gone"), failed)
        assertEquals(1 to 1, counts)
        // The removed device must also be gone from the home store, not just reported as a
        // success.
        assertNull(data.getDeviceBean("smb-lamp"))
    }

    /**
     * Only the id is set on each request bean.
     */
    private fun removed(id: String) = DeviceRemovedBean().apply { devOrGroupId = id }

    private companion object {
        const val HOME = 7441L
        const val ROOM = 7442L
    }
}
