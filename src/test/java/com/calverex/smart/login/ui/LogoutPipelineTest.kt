package com.calverex.smart.login.ui

import android.app.Activity
import com.calverex.smart.android.base.mmkv.util.GlobalMMKVManager
import com.calverex.smart.cloud.CloudSession
import com.calverex.smart.common.ktx.serviceOf
import com.calverex.smart.commonbiz.api.login.AbsLoginEventService
import com.calverex.smart.login.plug.api.AbsLoginPlugService
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LogoutPipelineTest {

    @After
    fun forget() = CloudSession.forget()

    @Test
    fun signingOutRunsTheLogoutPipelineSoTheNextAccountIsAskedToBindAMobileAgain() {
        CloudSession.signIn()
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        serviceOf(AbsLoginPlugService::class)!!.showBindMobileDialog(activity, null)
        assertTrue(GlobalMMKVManager.getMMKVManager().getBoolean("setBindMobileDialog", false))

        serviceOf(AbsLoginEventService::class)!!.reLogin(activity, null)

        assertFalse(GlobalMMKVManager.getMMKVManager().getBoolean("setBindMobileDialog", false))
    }
}
