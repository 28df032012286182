package com.calverex.security.vas.setting.api

import android.content.Context
import com.calverex.smart.api.service.MicroService

/**
 * Opens the value-added service's setting, service and monitoring pages.
 */
abstract class VasSettingService : MicroService() {
    abstract fun openSettingPage(context: Context)

    abstract fun openServicePage(context: Context)

    abstract fun openMonitoringPage(context: Context)
}
