/*
 * Presents a fingerprint login screen for a stored finger user and runs the biometric login
 * through FingerPlugin. On creation it reads the stored user from FingerPlugin and finishes at
 * once if there is none. Otherwise it fills in the account name and avatar and starts a login
 * attempt automatically after 300 ms. startFingerLogin disables the three clickable controls and
 * the up button, then passes uid, secret key and country code to the plugin's
 * IThingBiometricFingerLogin service. Its callbacks re-enable the controls and turn each error
 * code into a dialog, a toast or nothing.
 */
package com.calverex.smart.login_finger_login.activity

import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView

import com.facebook.common.util.UriUtil
import com.facebook.drawee.generic.RoundingParams
import com.facebook.drawee.view.SimpleDraweeView
import com.calverex.smart.android.user.bean.User
import com.calverex.smart.api.MicroContext
import com.calverex.smart.login.R
import com.calverex.smart.login.core.a11y.AccessibilityHelper
import com.calverex.smart.login_finger_login.plugin.FingerPlugin
import com.calverex.smart.login_finger_login_api.bean.FingerUser
import com.calverex.smart.sociallogin_api.IThingBiometricFingerLogin
import com.calverex.smart.sociallogin_api.callback.IThingBiometricFingerCallback
import com.calverex.smart.theme.dynamic.resource.api.AbsDynamicDrawableService
import com.calverex.smart.uispecs.component.util.FamilyDialogUtils
import com.calverex.smart.uispecs.component.util.ViewUtil
import com.calverex.smart.utils.ToastUtil
import com.calverex.stencil.base.activity.BaseActivity
import com.calverex.stencil.utils.ActivityUtils

class FingerPrintLoginActivity : BaseActivity() {

    /**
     * Set by initView and read again by each startFingerLogin call; onResume re-enables the
     * controls only while it is non-null.
     */
    var fingerUser: FingerUser? = null
       private set

    /**
     * The service is looked up by name from MicroContext on first use only, and that result,
     * including null, is cached for the life of the activity.
     */
    private val dynamicDrawableServiceLazy = lazy {
        MicroContext.findServiceByName(AbsDynamicDrawableService::class.java.name) as AbsDynamicDrawableService?
    }

    private fun getDynamicDrawableService(): AbsDynamicDrawableService? {
        return dynamicDrawableServiceLazy.value
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.o)
        initToolbar()
        // An empty up-button listener is installed here; setDisplayHomeAsUpEnabled(null) is the
        // call used later to put the default behavior back.
        setDisplayHomeAsUpEnabled { }
        initView()
    }

    private fun initView() {
        setTitle(resources.getString(R.string.v0))
        fingerUser = FingerPlugin.instance.getFingerUser()
        // Without a stored finger user there is nothing to log in with, so the page closes before
        // any view is bound or any delayed task is posted.
        if (fingerUser == null) {
            finish()
            return
        }
        findViewById<TextView>(R.id.Q0).text =
            FingerPlugin.instance.getAccountName()
        loadHeadImage(fingerUser?.headUrl)
        ViewUtil.setOnClickListener(findViewById<AppCompatImageView>(R.id.L)) {
            startFingerLogin()
        }
        ViewUtil.setOnClickListener(findViewById<TextView>(R.id.I0)) {
            startFingerLogin()
        }
        ViewUtil.setOnClickListener(findViewById<TextView>(R.id.y0)) {
            // D() runs before finish() and before ActivityUtils.overridePendingTransition(), in this fixed order.
            FingerPlugin.instance.toOtherLogin(this@FingerPrintLoginActivity)
            finish()
            ActivityUtils.overridePendingTransition(this@FingerPrintLoginActivity, 5)
        }
        // Starts login automatically 300 ms after setup; the isFinishing check skips the attempt
        // if the page is already closing by then.
        findViewById<AppCompatImageView>(R.id.L).postDelayed({
            if (isFinishing) return@postDelayed
            startFingerLogin()
        }, 300L)

        // Keep R.id.y0 unclickable for one second to avoid accidental clicks
        findViewById<TextView>(R.id.y0).isClickable = false
        // Runs 1000 ms after setup, so it re-enables y0 and the up button even when the login
        // started at 300 ms has already disabled them.
        findViewById<TextView>(R.id.y0).postDelayed({
            findViewById<TextView>(R.id.y0).isClickable = true
            setDisplayHomeAsUpEnabled(null)
        }, 1000L)

        // Marks the icon as an image button for accessibility and uses the screen's title string
        // as its spoken description.
        findViewById<AppCompatImageView>(R.id.L)?.let {
            AccessibilityHelper.asImageButton(it)
            it.contentDescription = getString(R.string.v0)
        }
        findViewById<TextView>(R.id.I0)?.let {
            AccessibilityHelper.asButton(it)
        }
        findViewById<TextView>(R.id.y0)?.let {
            AccessibilityHelper.asButton(it)
        }
    }

    override fun onResume() {
        super.onResume()
        // When user returns to this page, ensure all UI controls are clickable again
        fingerUser?.let {
            findViewById<TextView>(R.id.y0).isClickable = true
            findViewById<AppCompatImageView>(R.id.L).isClickable = true
            findViewById<TextView>(R.id.I0).isClickable = true
            setDisplayHomeAsUpEnabled(null)
        }
    }

    /**
     * show dialog when error
     *
     * @param tips
     */
    private fun showErrorDialog(tips: String) {
        // The dialog has an empty title and shows tips as its message. Confirm calls
        // FingerPlugin.clear(), then opens another login method and closes this page, in that
        // order. Cancel does nothing, so the user stays on this page.
        FamilyDialogUtils.showConfirmAndCancelDialog(this@FingerPrintLoginActivity, "",
            tips, MicroContext.getApplication().getString(R.string.m0),
            object : FamilyDialogUtils.ConfirmAndCancelListener {
                override fun onConfirmClick() {
                    FingerPlugin.instance.clear()
                    FingerPlugin.instance.toOtherLogin(this@FingerPrintLoginActivity)
                    finish()
                    ActivityUtils.overridePendingTransition(this@FingerPrintLoginActivity, 5)
                }

                override fun onCancelClick() {}
            })
    }

    /**
     * login start
     */
    fun startFingerLogin() {
        // This check runs before any control is disabled. When login is off or the sensor is
        // unavailable, the dialog appears with the controls left as they were.
        if (!FingerPlugin.instance.isFingerLoginEnabled() || FingerPlugin.instance.isSensorUnavailable()) {
            showErrorDialog(MicroContext.getApplication().getString(R.string.X))
            return
        }
        // The user is read again on every attempt, so a user removed since initView ends the
        // attempt here with no message.
        fingerUser = FingerPlugin.instance.getFingerUser()
        if (fingerUser == null) return

        // Disable all UI controls while the biometric login runs
        findViewById<TextView>(R.id.y0).isClickable = false
        findViewById<AppCompatImageView>(R.id.L).isClickable = false
        findViewById<TextView>(R.id.I0).isClickable = false
        // Also disable the back button
        setDisplayHomeAsUpEnabled { /* Ignore clicks */ }

        val service: IThingBiometricFingerLogin = FingerPlugin.instance.biometricLogin ?: return
        // Passes the stored user's uid and country code together with the plugin's secret key; the
        // result arrives in the callbacks below.
        service.fingerLogin(
            this,
            fingerUser!!.uid,
            FingerPlugin.instance.getSecretKey(),
            fingerUser!!.countryCode,
            object : IThingBiometricFingerCallback {
                // Controls are not re-enabled on success; FingerPlugin.onLoginSuccess takes over.
                // That call is skipped if the user is null or the page is already finishing.
                override fun onSuccess(user: User?) {
                    if (user != null) {
                        if (!this@FingerPrintLoginActivity.isFinishing) {
                            FingerPlugin.instance.onLoginSuccess(user, this@FingerPrintLoginActivity)
                        }
                    }
                }

                override fun onError(errorCode: String?, errorMsg: String?) {
                    // Restore all UI controls when error occurs
                    findViewById<TextView>(R.id.y0).isClickable = true
                    findViewById<AppCompatImageView>(R.id.L).isClickable = true
                    findViewById<TextView>(R.id.I0).isClickable = true
                    setDisplayHomeAsUpEnabled(null)

                    // A missing code or message ends the handler here with no message, after the
                    // controls are restored, so a null errorMsg never reaches the !! reads below.
                    if (TextUtils.isEmpty(errorCode) || TextUtils.isEmpty(errorMsg)) {
                        return
                    }
                    // Example: USER_ID_BIOMETRIC_EXPIRE with message m shows a dialog with m, and
                    // confirming it calls FingerPlugin.clear(). ERROR_NON_RECONGNIZED shows
                    // nothing. ERROR_UNSUPPORT_BIOMETRIC shows the fixed string R.string.X instead
                    // of the service's message.
                    when (errorCode) {
                        "ERROR_NON_RECONGNIZED" -> return
                        "ERROR_UNSUPPORT_BIOMETRIC" -> {
                            showErrorDialog(MicroContext.getApplication().getString(R.string.X))
                            return
                        }
                        "USER_ID_BIOMETRIC_EXPIRE" -> {
                            showErrorDialog(errorMsg!!)
                            return
                        }
                        "USER_ID_BIOMETRIC_NOT_EXIST" -> {
                            showErrorDialog(errorMsg!!)
                            return
                        }
                        "USER_BIOMETRIC_LOGIN_SECRET_KEY_INVALID" -> {
                            showErrorDialog(errorMsg!!)
                            return
                        }
                        "ERROR_FAILE_ENCOUNTERD" -> {
                            ToastUtil.showToast(MicroContext.getApplication(), errorMsg)
                            return
                        }
                        else -> {}
                    }
                    // Reached for any code not listed above; it shows the same errorMsg toast that
                    // ERROR_FAILE_ENCOUNTERD shows.
                    ToastUtil.showToast(MicroContext.getApplication(), errorMsg)
                }

                override fun onFailed() {
                    // Restore all UI controls
                    findViewById<TextView>(R.id.y0).isClickable = true
                    findViewById<AppCompatImageView>(R.id.L).isClickable = true
                    findViewById<TextView>(R.id.I0).isClickable = true
                    setDisplayHomeAsUpEnabled(null) // Restore back button to default behavior
                    
                    // Unlike onError, the toast here shows a fixed resource string, not a message
                    // from the service.
                    ToastUtil.showToast(MicroContext.getApplication(), this@FingerPrintLoginActivity.resources.getString(R.string.u0))
                }

                // Cancel only restores the controls and shows no message.
                override fun onCancel() {
                    // Restore all UI controls
                    findViewById<TextView>(R.id.y0).isClickable = true
                    findViewById<AppCompatImageView>(R.id.L).isClickable = true
                    findViewById<TextView>(R.id.I0).isClickable = true
                    setDisplayHomeAsUpEnabled(null) // Restore back button to default behavior
                }

            })
    }

    /**
     * Returns false, telling BaseActivity that this page does not need a logged-in user.
     */
    override fun needLogin(): Boolean {
        return false
    }

    override fun getPageName(): String {
        return "FingerPrintLoginActivity"
    }

    /**
     * Shows the user's head image as a circle, or the default drawable when there is no URL
     */
    fun loadHeadImage(url: String?) {
        // Any non-null url, including an empty one, takes this branch and is shown clipped to a
        // circle.
        if (url != null) {
            val params = RoundingParams.asCircle()
            findViewById<SimpleDraweeView>(R.id.M).hierarchy.roundingParams = params
            findViewById<SimpleDraweeView>(R.id.M).setImageURI(url)
        } else {
            // Without a url, the dynamic drawable service's URI for the default drawable is
            // preferred. If the service is absent or returns null, the plain resource URI is used
            // instead. This path sets no circle rounding.
            val defaultRes = R.drawable.G
            var uri: Uri? = null
            getDynamicDrawableService()?.let {
                uri = it.getDrawableUri(defaultRes)
            }
            if (uri == null) {
                uri = UriUtil.getUriForResourceId(defaultRes)
            }
            findViewById<SimpleDraweeView>(R.id.M).setImageURI(uri)
        }
    }

    companion object
}
