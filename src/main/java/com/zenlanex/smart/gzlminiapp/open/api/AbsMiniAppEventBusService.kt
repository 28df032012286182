package com.zenlanex.smart.gzlminiapp.open.api

import com.calverex.smart.api.service.MicroService

/**
 * Sends native events to the mini apps that listen for them.
 */
abstract class AbsMiniAppEventBusService : MicroService() {
    abstract fun sendEvent(eventName: String, data: String)
}
