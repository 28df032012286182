/*
 * Stores the fingerprint-bound account as JSON, and its secret key, in preferences. Finger login
 * counts as enabled only when both are present. tryLogin opens FingerPrintLoginActivity with
 * REQUEST_CODE. onActivityResult returns true only for that code with RESULT_OK. The single
 * instance is created lazily in the companion.
 */
package com.calverex.smart.login_finger_login.plugin

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.calverex.sdk.core.PluginManager
import com.calverex.smart.android.base.utils.PreferencesUtil
import com.calverex.smart.android.user.bean.User
import com.calverex.smart.home.sdk.ThingHomeSdk
import com.calverex.smart.login.base.LoginRoute
import com.calverex.smart.login_finger_login.activity.FingerPrintLoginActivity
import com.calverex.smart.login_finger_login_api.bean.FingerUser
import com.calverex.smart.login_finger_login_api.plugin.IFingerPlugin
import com.calverex.smart.sociallogin_api.IThingBiometricFingerLogin

/**
 * Finger login: the account bound to the fingerprint on this device and the page that signs it in.
 */
class FingerPlugin private constructor() : IFingerPlugin {

    /**
     * Looked up on every access; when it is null, isSensorUnavailable reports true.
     */
    val biometricLogin: IThingBiometricFingerLogin?
        get() = PluginManager.service(IThingBiometricFingerLogin::class.java)

    fun bind(user: FingerUser, secretKey: String) {
        PreferencesUtil.set(KEY_USER, JSON.toJSONString(user))
        PreferencesUtil.set(KEY_SECRET, secretKey)
    }

    fun getFingerUser(): FingerUser? {
        val json = PreferencesUtil.getString(KEY_USER)
        // A null or empty entry, including one blanked by clear, reads as no bound user.
        return if (TextUtils.isEmpty(json)) null else JSON.parseObject(json, FingerUser::class.java)
    }

    /**
     * Empty when no account is bound.
     */
    fun getAccountName(): String = getFingerUser()?.username.orEmpty()

    /**
     * A missing key reads as an empty key, which disables finger login.
     */
    fun getSecretKey(): String = PreferencesUtil.getString(KEY_SECRET).orEmpty()

    fun isFingerLoginEnabled(): Boolean = getFingerUser() != null && getSecretKey().isNotEmpty()

    fun isSensorUnavailable(): Boolean = biometricLogin == null

    fun clear() {
        // Empty strings are written rather than keys removed; the readers above treat empty as
        // unset.
        PreferencesUtil.set(KEY_USER, "")
        PreferencesUtil.set(KEY_SECRET, "")
    }

    /** Opens the finger login page for a bound account; false when none is bound. */
    override fun tryLogin(activity: Activity): Boolean {
        if (!isFingerLoginEnabled()) return false
        activity.startActivityForResult(Intent(activity, FingerPrintLoginActivity::class.java), REQUEST_CODE)
        return true
    }

    fun toOtherLogin(activity: Activity) {
        LoginRoute.goLogin(activity)
    }

    fun onLoginSuccess(user: User, activity: Activity) {
        // The SDK gets the user before the page finishes with RESULT_OK, the result
        // onActivityResult accepts.
        ThingHomeSdk.getUserInstance().loginSuccess(user)
        activity.setResult(Activity.RESULT_OK)
        activity.finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int): Boolean =
        requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK

    companion object {
        const val REQUEST_CODE = 0x0F1
        private const val KEY_USER = "finger_login_user"
        private const val KEY_SECRET = "finger_login_secret"

        @JvmStatic
        val instance: FingerPlugin by lazy { FingerPlugin() }
    }
}
