package com.calverex.smart.auto.page.track

import androidx.fragment.app.Fragment
import com.calverex.smart.auto.page.track.api.PageType

object AutoPageUtil {

    @Volatile
    private var trackEnabled = true

    fun isTrackEnabled(): Boolean = trackEnabled

    fun setTrackEnabled(enabled: Boolean) {
        trackEnabled = enabled
    }

    /**
     * Pages of the mini app container are mini app pages; every other page is native.
     */
    fun getPageType(clazz: Class<*>): PageType =
        if (clazz.name.contains(".miniapp.") || clazz.name.startsWith("com.zenlanex.")) PageType.MINI_APP else PageType.NATIVE

    /**
     * The fragment's class name, with its tag when it has one, so that two tabs of one class are
     * two pages.
     */
    fun getPageName(fragment: Fragment): String =
        fragment.tag?.takeIf { it.isNotEmpty() }?.let { "${fragment.javaClass.name}#$it" } ?: fragment.javaClass.name
}
