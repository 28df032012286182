package com.zenlanex.smart.gzlminiapp.open.api

import com.calverex.android.eventbus.ThingLiveBus
import com.calverex.smart.thingmodule_annotation.ThingService

/**
 * Mini apps listen for a native event on the bus channel of its name.
 */
@ThingService
class MiniAppEventBusServiceImpl : AbsMiniAppEventBusService() {
    override fun sendEvent(eventName: String, data: String) {
        ThingLiveBus.with(eventName).send(data)
    }
}
