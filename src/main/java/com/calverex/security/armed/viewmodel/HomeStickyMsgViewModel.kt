/*
 * Keeps the one tip shown over the security home as LiveData, where null means no tip.
 * showArmedFailedTip sets a tip. closeTip and destroy clear it, as does updateTipState(1), and
 * dismissTip clears it only while that same tip is shown. tipState is set to 2 when an arming
 * failure is shown, and reload resets it to 0.
 */
package com.calverex.security.armed.viewmodel

import android.text.SpannableString
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.Gravity
import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.calverex.sdk.security.enums.ModeType
import com.calverex.smart.sdk.ThingSdk

/**
 * The tip stuck over the security home: shown until closed, dismissed or replaced.
 */
class HomeStickyMsgViewModel : ViewModel() {

    data class TipBean(
        val content: CharSequence,
        val gravity: Int = Gravity.START,
        val hideClose: Boolean = false,
        val dismissDelay: Long = 0
    )

    private val tipData = MutableLiveData<TipBean?>()
    private var tipState = 0

    fun getTipData(): LiveData<TipBean?> = tipData

    fun closeTip() {
        tipData.value = null
    }

    /** State 1 is the plain page: any tip of an earlier operation goes. */
    fun updateTipState(state: Int) {
        tipState = state
        if (state == 1 && tipData.value != null) {
            tipData.value = null
        }
    }

    fun dismissTip(tip: TipBean) {
        // The check is by reference, so a late dismiss of an older tip leaves a newer tip in place
        // even when their contents are equal.
        if (tipData.value === tip) {
            tipData.value = null
        }
    }

    fun destroy() {
        tipData.value = null
    }

    fun reload() {
        tipState = 0
    }

    fun showArmedFailedTip(failedCount: Int, mode: ModeType, onDetail: () -> Unit) {
        val app = ThingSdk.getApplication()
        val text = app.getString(
            if (mode == ModeType.MODE_DISARMED) com.calverex.security.armed.R.string.security_home_disarm_failed
            else com.calverex.security.armed.R.string.security_home_arm_failed, failedCount
        )
        val detail = app.getString(com.calverex.security.armed.R.string.security_home_tip_detail)
        // The text and the detail are joined by one space.
        val content = SpannableString("$text $detail")
        // The clickable span covers only the detail, from just past the space to the end. Example:
        // a 10-char text and a 4-char detail make a 15-char string, with the span from 11 to 15.
        content.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                onDetail()
            }
        }, text.length + 1, content.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        tipState = 2
        tipData.value = TipBean(content)
    }
}
