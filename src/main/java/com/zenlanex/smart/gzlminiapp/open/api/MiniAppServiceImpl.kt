package com.zenlanex.smart.gzlminiapp.open.api

import android.content.Context
import android.os.Bundle
import com.calverex.smart.api.router.UrlRouter
import com.calverex.smart.thingmodule_annotation.ThingService

/**
 * Opens a mini app through the miniApp route, which finds it in the engine and shows its page.
 */
@ThingService
class MiniAppServiceImpl : AbsMiniAppService() {
    override fun openMiniAppWithAnimationType(context: Context, miniAppId: String, animationType: Int, extra: String) {
        val bundle = Bundle()
        bundle.putString("miniAppId", miniAppId)
        bundle.putInt("animationType", animationType)
        if (extra.isNotEmpty()) {
            bundle.putString("extraInfo", extra)
        }
        UrlRouter.execute(UrlRouter.makeBuilder(context, "miniApp", bundle))
    }
}
