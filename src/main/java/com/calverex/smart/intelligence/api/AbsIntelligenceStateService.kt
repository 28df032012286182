package com.calverex.smart.intelligence.api

import com.calverex.smart.api.service.MicroService

/** The state of the smart page's data, refreshed when the home's details change. */
abstract class AbsIntelligenceStateService : MicroService() {

    /** Reloads the current home's smart state; the callback, if any, runs when it is done. */
    abstract fun refreshState(callback: Runnable?)

    /** Pages that show the smart data; the state refreshes for the ones on screen. */
    abstract fun registerVisibleContainer(container: VisibleContainer)

    abstract fun unregisterVisibleContainer(container: VisibleContainer)

    /** The smart page comes on screen. */
    abstract fun enter()

    /** The smart page leaves the screen. */
    abstract fun leave()
}
