package com.calverex.smart.personalcenter.api

import com.calverex.smart.api.service.MicroService

/**
 * The personal center's settings that other modules read.
 */
abstract class PersonalService : MicroService() {

    /**
     * How many entries the user may pin at most.
     */
    abstract fun getMaxSelectCount(): Int

    /**
     * How many cards the home page holds at most, or null when there is no limit.
     */
    abstract fun getCardLimit(): Int?
}
