package com.zenlanex.smart.gzlminiapp.open.api

import android.content.Context
import com.calverex.smart.api.service.MicroService

/**
 * Opens mini apps.
 */
abstract class AbsMiniAppService : MicroService() {

    /**
     * Opens the mini app with the given page transition; extra goes with the launch.
     */
    abstract fun openMiniAppWithAnimationType(context: Context, miniAppId: String, animationType: Int, extra: String)
}
