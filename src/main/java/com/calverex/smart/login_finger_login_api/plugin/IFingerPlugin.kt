package com.calverex.smart.login_finger_login_api.plugin

interface IFingerPlugin {
    /**
     * Handles a result meant for finger login; true when it was consumed.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int): Boolean
}
