/*
 * Declares the single web-page operation these services expose: opening a plan's page from a
 * context.
 */
package com.calverex.security.vas.hybrid.api

import android.content.Context
import com.calverex.security.vas.hybrid.api.bean.OpenPlanH5PageParams
import com.calverex.smart.api.service.MicroService

/**
 * Opens the value-added services' web pages.
 */
abstract class VasHybridService : MicroService() {
    abstract fun openPlanH5Page(context: Context, params: OpenPlanH5PageParams)
}
