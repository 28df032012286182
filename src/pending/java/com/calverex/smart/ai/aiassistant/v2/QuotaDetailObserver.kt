/*
 * Reacts to quota details either by showing the quota-exhausted UI or by collapsing the input and
 * possibly opening the keyboard. Two shared BooleanRef flags carry state between calls. One
 * records whether the exhausted UI is up, so it is shown once per exhaustion. This observer only
 * ever sets the other, so it opens the keyboard at most once while that flag stays set.
 */
package com.calverex.smart.ai.aiassistant.v2

import com.calverex.smart.ai.aiassistant.ui.data.AiQuotaDetail
import com.calverex.smart.android.common.utils.L
import kotlin.jvm.internal.Ref

/**
 * 点数值观察
 */
internal class QuotaDetailObserver(
    private val isQuotaExhaustedShowing: Ref.BooleanRef,
    private val activity: AIChatActivity,
    private val keyboardShownByQuota: Ref.BooleanRef
) : Function1<AiQuotaDetail?, Unit> {

    override fun invoke(detail: AiQuotaDetail?) {
        // A null detail is treated like having points left: the exhausted flag is cleared and the
        // input collapsed.
        if (detail == null) {
            isQuotaExhaustedShowing.element = false
            activity.collapseInputOnUi()
            if (!keyboardShownByQuota.element && activity.shouldOpenKeyboard()) {
                keyboardShownByQuota.element = true
                L.i("AI_LOG_ai_stream_AIChatActivity", "openKeyboard when quota detail unavailable")
                activity.binding.aiHomeBottomLayout.showKeyboardDefault(activity)
            }
            return
        }
        // Only exactly zero counts as exhausted. Any other value, including a negative one, takes
        // the else branch.
        if (detail.remainingPoints == 0) {
            if (!isQuotaExhaustedShowing.element) {
                isQuotaExhaustedShowing.element = true
                activity.showQuotaOnUi()
            }
        } else {
            isQuotaExhaustedShowing.element = false
            activity.collapseInputOnUi()
            if (!keyboardShownByQuota.element && activity.shouldOpenKeyboard()) {
                keyboardShownByQuota.element = true
                L.i("AI_LOG_ai_stream_AIChatActivity", "openKeyboard from quota, remainingPoints=${detail.remainingPoints}")
                activity.binding.aiHomeBottomLayout.showKeyboardDefault(activity)
            }
        }
    }
}
