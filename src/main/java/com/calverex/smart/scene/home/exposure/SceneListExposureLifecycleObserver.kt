/*
 * Reports an analytics event for the scene list page in view, with the ViewPager position as the
 * page parameter. Lifecycle resume and pause, or direct calls to startExpose and stopExpose,
 * switch reporting on and off. While it is on, the current page is reported at once, and each
 * newly selected page after that. exposedPage stops the same page from being reported twice until
 * stopExpose clears it.
 */
package com.calverex.smart.scene.home.exposure

import androidx.fragment.app.FragmentManager
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.viewpager.widget.ViewPager
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.scene.business.util.AnalysisUtil

/**
 * Reports which scene list page the user sees: once when the page shows (resume, tab entered,
 * page changed) and not again until it has been hidden.
 */
class SceneListExposureLifecycleObserver(
    private val fragmentManager: FragmentManager,
    private val viewPager: ViewPager
) : DefaultLifecycleObserver {

    private var exposing = false
    private var exposedPage = -1

    /**
     * Selections made while exposing is false are ignored; the page in view then is reported by
     * the next startExpose instead.
     */
    private val pageListener = object : ViewPager.SimpleOnPageChangeListener() {
        override fun onPageSelected(position: Int) {
            if (exposing) expose(position)
        }
    }

    /**
     * The listener is added at construction and removed only in onDestroy, so it is removed only
     * if this observer is attached to a lifecycle.
     */
    init {
        viewPager.addOnPageChangeListener(pageListener)
    }

    override fun onResume(owner: LifecycleOwner) = startExpose()

    override fun onPause(owner: LifecycleOwner) = stopExpose()

    override fun onDestroy(owner: LifecycleOwner) {
        viewPager.removeOnPageChangeListener(pageListener)
    }

    fun startExpose() {
        exposing = true
        expose(viewPager.currentItem)
    }

    fun stopExpose() {
        exposing = false
        // -1 stands for no page, so the next start reports the current page even when it is the
        // page last reported.
        exposedPage = -1
    }

    private fun expose(position: Int) {
        // Skips the page already reported, and any report once the fragment manager is destroyed.
        if (position == exposedPage || fragmentManager.isDestroyed) return
        exposedPage = position
        L.i("SceneListExposure", "expose page $position")
        AnalysisUtil.eventWithParams(EVENT_PAGE_EXPOSURE, mapOf("page" to position))
    }

    companion object {
        private const val EVENT_PAGE_EXPOSURE = "scene_list_page_exposure"
    }
}
