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
}
