package com.calverex.security.vas.datasource.api

import com.calverex.smart.api.service.MicroService

/**
 * What the value-added services read of the app: the current home.
 */
abstract class VasDataSourceService : MicroService() {
    abstract fun getCurrentHomeId(): Long
}
