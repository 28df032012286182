package com.calverex.smart.auto.page.track

import com.calverex.smart.auto.page.track.api.AutoPageLink
import com.calverex.smart.auto.page.track.api.PageType

/**
 * Records each page shown as the current page and reports its exposure with the page it came from.
 */
class AutoPageTracker private constructor() {

    private val exposure = AutoPageExposure()

    fun trackPage(pageType: PageType, pageName: String, firstAppear: Boolean) {
        AutoPageLink.onPageAppear(pageType, pageName)
        exposure.trackExposure(pageType, pageName, firstAppear)
    }

    companion object {
        private val tracker by lazy { AutoPageTracker() }

        @JvmStatic
        fun getInstance(): AutoPageTracker = tracker
    }
}
