package com.calverex.smart.advertisement.api

import android.content.Context
import com.calverex.smart.advertisement.api.view.IADDialog
import android.view.View
import com.calverex.smart.api.service.MicroService

/**
 * The app's own ads, by position name.
 */
abstract class AbsAdvertisementService : MicroService() {

    /**
     * The ad view of the position, or null when it has no ad.
     */
    abstract fun getAdView(context: Context, position: String): View?

    /**
     * The ad dialog of the position, or null when it has none.
     */
    open fun createAdDialog(context: Context, position: String): IADDialog? = null
}
