/*
 * Extends the kit's confirm footer with the experience label and a loading toggle. showLoading
 * disables the footer view and shows the shared progress indicator, and hideLoading undoes both,
 * so the two calls should be paired.
 */
package com.calverex.smart.login.base.utils

import android.content.Context
import com.calverex.smart.login.R
import com.calverex.smart.uispecs.component.ProgressUtils
import com.calverex.smart.uispecs.component.dialog.BooleanConfirmAndCancelListener
import com.calverex.smart.uispecs.component.dialog.FooterConfirmManager as KitFooterConfirmManager

/**
 * The experience dialog's confirm button, with a loading state while the login runs.
 */
class FooterConfirmManager(context: Context, listener: BooleanConfirmAndCancelListener) :
    KitFooterConfirmManager(context, listener, context.getString(R.string.experience)) {

    fun showLoading() {
        // If there is no content view, only the progress indicator changes.
        mContentView?.isEnabled = false
        ProgressUtils.showLoading(mContext)
    }

    fun hideLoading() {
        mContentView?.isEnabled = true
        ProgressUtils.hideLoading()
    }
}
