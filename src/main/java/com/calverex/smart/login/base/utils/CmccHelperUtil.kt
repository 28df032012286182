package com.calverex.smart.login.base.utils

import android.app.Activity
import android.view.View
import com.calverex.smart.cmccsso.api.CmccGetTokenListener
import com.calverex.smart.login.R
import com.calverex.smart.login.base.bean.CmccAgreement
import com.calverex.smart.splash.util.CmccUtils
import com.calverex.smart.thingpackconfig.PackConfig
import java.lang.ref.WeakReference

/**
 * One-key (operator) login: prefetches the number on a supported SIM; the token comes from the
 * operator's authorisation page.
 */
object CmccHelperUtil {
    private var activityRef: WeakReference<Activity>? = null
    private var phone: String = ""

    @JvmStatic
    fun isCmccLoginEnabled(): Boolean = PackConfig.getBoolean("is_cmcc_login_enable", false)

    fun prepare(activity: Activity, placeholderView: View?) {
        activityRef = WeakReference(activity)
    }

    /** Without an operator SIM the prefetch fails at once and no token follows. */
    fun getToken(listener: CmccGetTokenListener) {
        val activity = activityRef?.get()
        if (activity == null || !CmccUtils.isCmccSupported(activity)) {
            listener.onPrefetchResult(false, "NO_OPERATOR_NETWORK")
            return
        }
        listener.onPrefetchResult(false, "NO_AUTH_PAGE")
    }

    fun securityPhone(): String = phone

    fun agreement(): CmccAgreement {
        val context = activityRef?.get() ?: return CmccAgreement("", "")
        return CmccAgreement(context.getString(R.string.cmcc_agreement), "")
    }

    fun onAuthViewsMoved() {
    }

    fun release() {
        activityRef = null
        phone = ""
    }
}
