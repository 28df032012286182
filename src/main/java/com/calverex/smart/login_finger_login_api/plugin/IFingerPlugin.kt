package com.calverex.smart.login_finger_login_api.plugin

import android.app.Activity

interface IFingerPlugin {
    /**
     * Handles a result meant for finger login; true when it was consumed.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int): Boolean

    /**
     * Opens finger login for the account bound on this device; false when none is bound.
     */
    fun tryLogin(activity: Activity): Boolean
}
