package com.calverex.smart.intelligence.api

import com.calverex.smart.api.service.MicroService

/** The state of the smart page's data, refreshed when the home's details change. */
abstract class AbsIntelligenceStateService : MicroService() {

    /** Reloads the current home's smart state; the callback, if any, runs when it is done. */
    abstract fun refreshState(callback: Runnable?)
}
