// Stand-in for the mini app engine: a mini app shown in a host page redirects to a page.
package com.zenlanex.smart.gzlminiapp.core.event

import com.calverex.android.eventbus.LiveEvent

interface TabMiniAppRedirectToEvent {
    fun redirectToEvent(): LiveEvent<TabMiniAppRouteModel>
}
