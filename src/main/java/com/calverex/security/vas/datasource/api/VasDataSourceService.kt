package com.calverex.security.vas.datasource.api

import android.content.Context
import com.calverex.smart.api.service.MicroService

/**
 * What the value-added services read of the app: the current home; and the account's log out.
 */
abstract class VasDataSourceService : MicroService() {
    abstract fun getCurrentHomeId(): Long

    /** The monitoring centre's site of the current home. */
    abstract fun getLocationId(): Long

    abstract fun logout(context: Context)
}
