/*
 * Declares the service contract through which callers read the ZigBee gateway's current arm state.
 */
package com.calverex.smart.homearmed.zigbee.api

import com.calverex.smart.api.service.MicroService
import com.calverex.smart.homearmed.zigbee.api.entity.ZigBeeStatusType

/**
 * The home's ZigBee security gateway.
 */
abstract class ZigBeeService : MicroService() {
    abstract fun getArmedStatus(): ZigBeeStatusType
}
