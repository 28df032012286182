/*
 * Checks that the forced bind-mobile gate holds only the assistant's routes. The gate is on when
 * the pack config flag is set and the logged-in user's extras carry needBindMobile. The
 * camera_list route still runs and starts CameraListActivity. The ai_phone route returns false and
 * starts nothing, even after the main looper is drained. restore turns the flag off, logs out and
 * forgets the cloud session, so later tests start logged out with the gate off.
 */
package com.calverex.smart.ai.aiassistant.incercept

import androidx.fragment.app.FragmentActivity
import com.calverex.smart.android.user.api.ILogoutCallback
import com.calverex.smart.api.router.UrlRouter
import com.calverex.smart.cloud.CloudSession
import com.calverex.smart.home.sdk.ThingHomeSdk
import com.calverex.smart.homearmed.camera.ui.CameraListActivity
import com.calverex.smart.thingpackconfig.PackConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class AIHomeInterceptorTest {

    @After
    fun restore() {
        PackConfig.put("support_force_bind_mobile", false)
        // Both logout outcomes are ignored; restore only needs the user state cleared.
        ThingHomeSdk.getUserInstance().logout(object : ILogoutCallback {
            override fun onSuccess() = Unit

            override fun onError(code: String?, error: String?) = Unit
        })
        CloudSession.forget()
    }

    @Test
    fun theBindMobileGateHoldsTheAssistantsPagesOnly() {
        // a user the server asks to bind a mobile number
        ThingHomeSdk.getUserInstance().loginSuccess(CloudSession.signIn().apply { extras = mutableMapOf<String, Any>("needBindMobile" to 1) })
        PackConfig.put("support_force_bind_mobile", true)
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

        // execute returns true when the route went through.
        assertTrue(UrlRouter.execute(UrlRouter.makeBuilder(activity, "camera_list")))
        assertEquals(CameraListActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)

        assertFalse(UrlRouter.execute(UrlRouter.makeBuilder(activity, "ai_phone")))
        // Drains posted work so that a start deferred by the gate would show up before the null
        // check.
        ShadowLooper.idleMainLooper()
        assertNull(shadowOf(activity).nextStartedActivity)
    }
}
