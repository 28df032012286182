/*
 * Shows light scene toasts from string resources: short ones for plain and success messages, a
 * long one for trial hints.
 */
package com.calverex.smart.light.scene.plug.utils

import android.content.Context
import android.widget.Toast
import androidx.annotation.StringRes

object LightToastUtil {

    @JvmStatic
    fun showToast(context: Context, @StringRes resId: Int) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show()
    }

    @JvmStatic
    fun showSuccessToast(context: Context, @StringRes resId: Int) {
        // Success messages appear as the same short toast as plain ones.
        showToast(context, resId)
    }

    /**
     * A hint about the light scene trial, kept on screen longer.
     */
    @JvmStatic
    fun showTrialHint(context: Context, @StringRes resId: Int) {
        Toast.makeText(context, resId, Toast.LENGTH_LONG).show()
    }
}
