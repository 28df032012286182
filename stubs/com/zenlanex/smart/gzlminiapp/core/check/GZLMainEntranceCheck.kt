// Stand-in for the mini app engine: the entrance check: the mini app opens when the engine holds its package;
// the result always comes through the callback. A mini app a launch asks opened (open state 0) opens
// its page after the check, and the launch ends either way.
package com.zenlanex.smart.gzlminiapp.core.check

import com.zenlanex.smart.gzlminiapp.core.api.callback.IGZLResultCallback
import com.zenlanex.smart.gzlminiapp.core.app.GZLMiniAppManager
import com.zenlanex.smart.gzlminiapp.core.launcher.MiniAppLauncher

class GZLMainEntranceCheck : BaseEntranceCheck() {
    override fun check(builder: CheckBuilder, callback: IGZLResultCallback<GZLCheckResult<Any>>): CheckAction {
        val miniApp = builder.miniApp
        val installed = builder.entranceCheck && miniApp != null &&
            GZLMiniAppManager.getInstance().getMiniApp(miniApp.miniAppId) != null
        val launching = miniApp?.getOpenState() == 0
        if (launching) GZLMiniAppManager.getInstance().endLaunchingMiniApp(miniApp?.launchBundle)
        callback.onResult(GZLCheckResult(installed))
        if (installed && launching) MiniAppLauncher.openPage(miniApp!!)
        return if (installed) CheckAction.SUCCESS else CheckAction.WAITING
    }
}
