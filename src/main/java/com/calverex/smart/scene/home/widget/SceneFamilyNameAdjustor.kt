package com.calverex.smart.scene.home.widget

import android.view.View
import android.view.ViewTreeObserver
import android.widget.TextView

/**
 * Keeps the home name from running under the toolbar's menu: before each draw the name may take
 * only the width its parent leaves beside [others].
 */
class SceneFamilyNameAdjustor(
    private val nameView: View,
    private val others: List<View>
) : ViewTreeObserver.OnPreDrawListener {

    override fun onPreDraw(): Boolean {
        val parent = nameView.parent as? View ?: return true
        val taken = others.filter { it.visibility != View.GONE }.sumOf { it.width }
        val available = (parent.width - parent.paddingLeft - parent.paddingRight - taken).coerceAtLeast(0)
        if (available == 0) return true
        if (nameView is TextView) {
            if (nameView.maxWidth != available) {
                nameView.maxWidth = available
                return false
            }
        } else if (nameView.width > available) {
            nameView.layoutParams = nameView.layoutParams.apply { width = available }
            return false
        }
        return true
    }
}
