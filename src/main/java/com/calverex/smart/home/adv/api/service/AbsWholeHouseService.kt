package com.calverex.smart.home.adv.api.service

import com.calverex.smart.api.service.MicroService

/**
 * What the whole-house home page supports in this app.
 */
abstract class AbsWholeHouseService : MicroService() {

    abstract fun isSupportWholeHouse(): Boolean

    /**
     * Whether the home page mixes cards and rooms.
     */
    abstract fun isSupportMixHome(): Boolean

    abstract fun isSupportRoomLightShortcut(): Boolean

    abstract fun isSupportWholeHouseAddCardHome(): Boolean
}
