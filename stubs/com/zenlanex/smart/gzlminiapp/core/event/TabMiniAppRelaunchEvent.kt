// Stand-in for the mini app engine: a mini app shown in a host page relaunches on a page.
package com.zenlanex.smart.gzlminiapp.core.event

import com.calverex.android.eventbus.LiveEvent

interface TabMiniAppRelaunchEvent {
    fun relaunchEvent(): LiveEvent<TabMiniAppRouteModel>
}
