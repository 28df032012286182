/*
 * Toasts a message through the common ToastUtil; success and error calls show it the same way, and
 * showSuccessToast and showErrorToast only forward to them.
 */
package com.calverex.security.vas.base.util

import android.content.Context
import com.calverex.smart.utils.ToastUtil

/**
 * Success and error toasts of the value-added service pages.
 */
object HigToastUtil {
    @JvmStatic
    fun showSuccess(context: Context, message: String?) {
        ToastUtil.showToast(context, message)
    }

    @JvmStatic
    fun showError(context: Context, message: String?) {
        ToastUtil.showToast(context, message)
    }

    @JvmStatic
    fun showSuccessToast(context: Context, message: String?) = showSuccess(context, message)

    @JvmStatic
    fun showErrorToast(context: Context, message: String?) = showError(context, message)
}
