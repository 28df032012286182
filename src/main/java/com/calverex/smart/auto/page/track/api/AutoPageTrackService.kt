package com.calverex.smart.auto.page.track.api

import androidx.fragment.app.Fragment
import com.calverex.smart.api.service.MicroService

/**
 * Reports page exposures: a fragment's page, or a page given by type and name.
 */
abstract class AutoPageTrackService : MicroService() {

    abstract fun trackFragment(fragment: Fragment, firstAppear: Boolean)

    abstract fun trackPage(pageType: PageType, pageName: String, firstAppear: Boolean)

    /**
     * The id of the page the current one was opened from.
     */
    abstract fun getFromPageId(): String
}
