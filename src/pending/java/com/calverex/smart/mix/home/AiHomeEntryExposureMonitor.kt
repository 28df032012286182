/*
 * Reports when a target view becomes at least 10% visible inside a fragment. bind connects the
 * target, and an optional app bar and pager, to layout, attach, offset and page callbacks. Each of
 * these calls scheduleCheck, which merges them into one checkExposure posted on the main looper.
 * Only a change from hidden to visible reports: the first as FIRST_VISIBLE and later ones as
 * VISIBLE_AFTER_HIDDEN. unbind removes every listener and resets both flags, so the next bind
 * starts again from FIRST_VISIBLE.
 */
package com.calverex.smart.mix.home

import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewTreeObserver
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.appbar.AppBarLayout

/** Decides whether the entry view is visible enough to report exposure. */
class AiHomeEntryExposureMonitor(
    private val fragment: Fragment,
    private val canReport: () -> Boolean,
    private val onExposure: (AiHomeEntryExposureScene) -> Unit
) {
    private var exposureTarget: View? = null
    private var appBar: AppBarLayout? = null
    private var pager: ViewPager2? = null
    private var treeObserver: ViewTreeObserver? = null
    /**
     * True while the last check found the target visible; a report fires only when this goes from
     * false to true.
     */
    private var exposed = false
    /**
     * Set once FIRST_VISIBLE has been sent; it stays set until unbind.
     */
    private var firstReported = false
    private val mainHandler = Handler(Looper.getMainLooper())
    private val exposureCheck = Runnable { checkExposure() }
    private val globalLayoutListener = ViewTreeObserver.OnGlobalLayoutListener { scheduleCheck() }
    private val attachStateListener = object : View.OnAttachStateChangeListener {
        override fun onViewAttachedToWindow(v: View) {
            // Stores the observer used here so unbind removes the listener from that same
            // observer.
            treeObserver = v.viewTreeObserver
            treeObserver?.addOnGlobalLayoutListener(globalLayoutListener)
            scheduleCheck()
        }

        override fun onViewDetachedFromWindow(v: View) {
            // Clearing treeObserver stops unbind from removing the listener a second time.
            v.viewTreeObserver.removeOnGlobalLayoutListener(globalLayoutListener)
            treeObserver = null
        }
    }
    private val offsetChangedListener = AppBarLayout.OnOffsetChangedListener { _, _ -> scheduleCheck() }
    private val pageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) = scheduleCheck()
        override fun onPageScrollStateChanged(state: Int) {
            if (state == ViewPager2.SCROLL_STATE_IDLE) scheduleCheck()
        }
    }

    fun bind(target: View, appBar: AppBarLayout?, pager: ViewPager2?) {
        // Clears any earlier binding, so a second bind does not leave listeners on the old target.
        unbind()
        exposureTarget = target
        this.appBar = appBar
        this.pager = pager

        target.addOnAttachStateChangeListener(attachStateListener)
        // An attached target gets no attach callback for its current attachment, so the layout
        // listener is added here.
        if (target.isAttachedToWindow) {
            treeObserver = target.viewTreeObserver.also {
                it.addOnGlobalLayoutListener(globalLayoutListener)
            }
        }
        appBar?.addOnOffsetChangedListener(offsetChangedListener)
        pager?.registerOnPageChangeCallback(pageChangeCallback)
        // View.post keeps the first check waiting until the target is attached.
        target.post { scheduleCheck() }
    }

    fun unbind() {
        mainHandler.removeCallbacks(exposureCheck)
        exposureTarget?.removeOnAttachStateChangeListener(attachStateListener)
        // The stored observer may have died since it was registered, so the listener is removed
        // only from a live one.
        treeObserver?.takeIf { it.isAlive }?.removeOnGlobalLayoutListener(globalLayoutListener)
        treeObserver = null
        appBar?.removeOnOffsetChangedListener(offsetChangedListener)
        pager?.unregisterOnPageChangeCallback(pageChangeCallback)
        exposureTarget = null
        appBar = null
        pager = null
        exposed = false
        firstReported = false
    }

    private fun checkExposure() {
        val target = exposureTarget ?: return
        if (!fragment.isAdded || fragment.isDetached) return
        // Resetting exposed means the first allowed check that finds the view visible counts as a
        // new exposure.
        if (!canReport()) {
            exposed = false
            return
        }
        val visible = isMostlyVisible(target)
        // For example, the sequence visible, hidden, visible reports FIRST_VISIBLE and then
        // VISIBLE_AFTER_HIDDEN, while two visible checks in a row report once.
        if (visible && !exposed) {
            val scene = if (firstReported) {
                AiHomeEntryExposureScene.VISIBLE_AFTER_HIDDEN
            } else {
                firstReported = true
                AiHomeEntryExposureScene.FIRST_VISIBLE
            }
            onExposure(scene)
        }
        exposed = visible
    }

    fun refresh() = scheduleCheck()

    private fun scheduleCheck() {
        // Removing the pending check before posting merges a burst of layout, scroll and page
        // events into one check.
        mainHandler.removeCallbacks(exposureCheck)
        mainHandler.post(exposureCheck)
    }

    private companion object {
        /** True when at least [minRatio] of the view's area is visible on screen. */
        fun isMostlyVisible(view: View, minRatio: Float = 0.10f): Boolean {
            if (!view.isShown || !view.isAttachedToWindow) return false
            val visibleRect = Rect()
            // A false result means no part of the view is visible, so it cannot count.
            if (!view.getLocalVisibleRect(visibleRect)) return false
            // Long math avoids Int overflow. For example, a 200x100 view showing a 200x10 strip
            // gives 2000/20000 = 0.10, which passes.
            val visibleArea = visibleRect.width().toLong() * visibleRect.height().toLong()
            val totalArea = view.width.toLong() * view.height.toLong()
            // A view with zero width or height never counts as visible.
            return totalArea > 0L && visibleArea.toFloat() / totalArea.toFloat() >= minRatio
        }
    }
}
