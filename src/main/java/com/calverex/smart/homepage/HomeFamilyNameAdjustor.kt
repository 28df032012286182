/*
 * Implements a pre-draw listener that caps the nav view's width so it ends at the nearest visible
 * sibling starting at or right of it, or else at the parent's padded right edge.
 */
package com.calverex.smart.homepage

import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver

/**
 * Narrows the home name so it ends before the first icon to its right.
 */
class HomeFamilyNameAdjustor(
    private val nav: View,
    private val siblings: List<View>
) : ViewTreeObserver.OnPreDrawListener {

    override fun onPreDraw(): Boolean {
        val parent = nav.parent as? ViewGroup ?: return true
        // Widths are 0 before layout, so drawing goes ahead unchanged.
        if (parent.width == 0 || nav.width == 0) {
            return true
        }
        // Example: with nav.left 16 and siblings at left 300 and 250, end is 250 and maxWidth is
        // 234.
        val end = siblings.filter { it.visibility != View.GONE && it.width > 0 && it.left >= nav.left }
            .minOfOrNull { it.left } ?: (parent.width - parent.paddingRight)
        val maxWidth = end - nav.left
        if (maxWidth > 0 && nav.width > maxWidth) {
            nav.layoutParams = nav.layoutParams.apply { width = maxWidth }
            // Returning false cancels this frame's draw, so the view is laid out again with the
            // new width first.
            return false
        }
        return true
    }
}
