// Stand-in for the maker's dynamic page container library: the page's pager and the listeners of its page changes.
package com.calverex.smart.dpcore.datasource.source

import androidx.viewpager2.widget.ViewPager2
import java.lang.ref.WeakReference
import java.util.concurrent.CopyOnWriteArrayList

class Page2ChangeCallback {
    private var pagerRef: WeakReference<ViewPager2>? = null
    private val listeners = CopyOnWriteArrayList<OnViewPage2ChangeCallback>()

    private val callback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            listeners.forEach { it.onPageSelected(position) }
        }

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            listeners.forEach { it.onPageScrolled(position, positionOffset, positionOffsetPixels) }
        }

        override fun onPageScrollStateChanged(state: Int) {
            listeners.forEach { it.onPageScrollStateChanged(state) }
        }
    }

    fun bindViewPager(viewPager: ViewPager2) {
        pagerRef = WeakReference(viewPager)
    }

    fun getViewPager(): ViewPager2? = pagerRef?.get()

    /** The callback the container forwards the pager's events to. */
    fun pageChangeCallback(): ViewPager2.OnPageChangeCallback = callback

    fun addPageChangeListener(listener: OnViewPage2ChangeCallback) {
        listeners.addIfAbsent(listener)
    }

    fun removePageChangeListener(listener: OnViewPage2ChangeCallback) {
        listeners.remove(listener)
    }
}
