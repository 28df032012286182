package com.calverex.smart.ai.aiassistant.v2

import android.view.View
import android.view.ViewGroup
import kotlin.math.max

/**
 * Pre-draw action of `adjustCenteredViewToInput`: sets [targetView]'s bottom margin
 * to how far its parent reaches below the top edge of the chat input layout.
 */
class AdjustCenteredViewRunnable(
    private val anchorView: View,
    private val targetView: View,
    private val activity: AIChatActivity,
) : Runnable {
    override fun run() {
        // A target with no parent View returns early, leaving its margin unchanged.
        val parentView = targetView.parent as? View ?: return
        val location = IntArray(2)
        parentView.getLocationInWindow(location)
        val parentTop = location[1]
        val anchorBottom = parentTop + parentView.height

        val keyboardLayoutTop = IntArray(2).also {
            activity.binding.inputView.aiChatEditLayout.getLocationInWindow(it)
        }[1]

        // Clamped at zero, so no margin is set when the input's top lies below the parent's
        // bottom. Example: parent bottom 1800, input top 1500 gives 300.
        val desiredBottomMargin = max(0, anchorBottom - keyboardLayoutTop)
        val layoutParams = targetView.layoutParams as? ViewGroup.MarginLayoutParams
        // Reassigning layoutParams requests a layout pass, so equal values are skipped.
        if (layoutParams != null && layoutParams.bottomMargin != desiredBottomMargin) {
            layoutParams.bottomMargin = desiredBottomMargin
            targetView.layoutParams = layoutParams
        }
    }
}
