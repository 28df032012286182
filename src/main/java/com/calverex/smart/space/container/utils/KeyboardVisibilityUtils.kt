/*
 * Reports soft keyboard show and hide events for an activity's window along two paths, each of
 * which calls the listener on its own: a global layout listener that compares visible frame
 * heights, and a window insets listener that reads IME visibility. The constructor registers both.
 */
package com.calverex.smart.space.container.utils

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import kotlin.math.abs

/**
 * 监听键盘收起、弹出的工具。
 */
class KeyboardVisibilityUtils(
    activity: Activity, private val listener: KeyboardVisibilityListener
) {
    private val decorView: View
    /**
     * -1 marks that no frame height has been recorded yet.
     */
    private var previousHeight: Int
    private val globalLayoutListener =
        ViewTreeObserver.OnGlobalLayoutListener { this.checkKeyboardVisibility() }

    init {
        this.previousHeight = -1
        this.decorView = activity.window.decorView
        addLayoutListeners()
    }

    /**
     * Only the global layout listener is detached; the insets listener stays set on the decor
     * view.
     */
    fun removeLayoutListener() {
        decorView.viewTreeObserver.removeOnGlobalLayoutListener(globalLayoutListener)
    }

    private fun checkKeyboardVisibility() {
        val r = Rect()
        decorView.getWindowVisibleDisplayFrame(r)

        val currentHeight = r.height()

        // The first layout only records a baseline and reports nothing.
        if (previousHeight == -1) {
            previousHeight = currentHeight
            return
        }

        // Changes of up to 100 dp are ignored; at density 3 the frame height must change by more
        // than 300 px.
        if (abs((currentHeight - previousHeight).toDouble()).toInt() > (100 * decorView.resources.displayMetrics.density).toInt()) {
            if (currentHeight < previousHeight) {
                listener.onKeyboardShown()
            } else {
                listener.onKeyboardHidden()
            }
        }

        previousHeight = currentHeight
    }

    /**
     * Reports shown only when the IME is visible and has a positive bottom inset; every other
     * dispatch reports hidden.
     */
    private fun updateFromInsets(insets: WindowInsetsCompat?) {
        if (insets != null) {
            val isImeVisible = insets.isVisible(WindowInsetsCompat.Type.ime())
            val isNavVisible =
                insets.getInsets(WindowInsetsCompat.Type.ime()).bottom > 0

            if (isImeVisible && isNavVisible) {
                listener.onKeyboardShown()
            } else {
                listener.onKeyboardHidden()
            }
        }

    }

    private fun addLayoutListeners() {
        decorView.viewTreeObserver.addOnGlobalLayoutListener(globalLayoutListener)

        // WindowInsets 相关监听器
        ViewCompat.setOnApplyWindowInsetsListener(decorView, OnApplyWindowInsetsListener { v: View?, insets: WindowInsetsCompat? ->
            updateFromInsets(insets)
            insets!!
        })
    }

    interface KeyboardVisibilityListener {
        fun onKeyboardShown()

        fun onKeyboardHidden()
    }

    companion object
}
