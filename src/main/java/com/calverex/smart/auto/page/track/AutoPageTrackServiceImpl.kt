/*
 * Implements AutoPageTrackService by resolving a fragment's page type and name through
 * AutoPageUtil, or taking them as given, and forwarding them with the first-appear flag to the
 * AutoPageTracker singleton; it also reports the current page id from AutoPageLink.
 */
package com.calverex.smart.auto.page.track

import androidx.fragment.app.Fragment
import com.calverex.smart.auto.page.track.api.AutoPageLink
import com.calverex.smart.auto.page.track.api.AutoPageTrackService
import com.calverex.smart.auto.page.track.api.PageType
import com.calverex.smart.thingmodule_annotation.ThingService

@ThingService
class AutoPageTrackServiceImpl : AutoPageTrackService() {

    companion object {}

    override fun trackFragment(fragment: Fragment, firstAppear: Boolean) {
        Log.debug("AutoPageTrackService event: fragment=${fragment.javaClass.name}, firstAppear=$firstAppear")
        val pageType = AutoPageUtil.getPageType(fragment.javaClass)
        val pageName = AutoPageUtil.getPageName(fragment)
        AutoPageTracker.getInstance().trackPage(pageType, pageName, firstAppear)
    }

    override fun trackPage(pageType: PageType, pageName: String, firstAppear: Boolean) {
        Log.debug("AutoPageTrackService event: pageType=$pageType, pageName=$pageName, firstAppear=$firstAppear")
        AutoPageTracker.getInstance().trackPage(pageType, pageName, firstAppear)
    }

    override fun getFromPageId(): String {
        // Falls back to the same home activity name AutoPageExposure uses for a missing origin, so
        // the result is never null.
        return AutoPageLink.getCurrentPageId() ?: "com.calverex.smart.hometab.activity.FamilyHomeActivity"
    }

}
