package com.zenlanex.smart.gzlminiapp.open.api

import com.calverex.smart.thingmodule_annotation.ThingService
import com.zenlanex.smart.gzlminiapp.core.app.GZLMiniAppManager

/**
 * The mini apps the engine holds: one is open while a page of it (its activity) stands.
 */
@ThingService
class MiniAppInterfaceServiceImpl : AbsMiniAppInterfaceService() {

    /** The open page of the mini app starts again with the launch it was opened with. */
    override fun restartMiniApp(miniAppId: String?, launchParams: String?) {
        GZLMiniAppManager.getInstance().getMiniApp(miniAppId)?.activity?.recreate()
    }

    override fun isMiniAppOpened(miniAppId: String?, extraId: String?, uniqueCode: String?): Boolean =
        GZLMiniAppManager.getInstance().findMiniApp(miniAppId, uniqueCode)?.activity != null
}
