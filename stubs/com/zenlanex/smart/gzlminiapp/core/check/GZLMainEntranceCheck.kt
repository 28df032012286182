// Stand-in for the mini app engine: the entrance check: the mini app opens when the engine holds its package;
// the result always comes through the callback.
package com.zenlanex.smart.gzlminiapp.core.check

import com.zenlanex.smart.gzlminiapp.core.api.callback.IGZLResultCallback
import com.zenlanex.smart.gzlminiapp.core.app.GZLMiniAppManager

class GZLMainEntranceCheck : BaseEntranceCheck() {
    override fun check(builder: CheckBuilder, callback: IGZLResultCallback<GZLCheckResult<Any>>): CheckAction {
        val miniApp = builder.miniApp
        val installed = builder.entranceCheck && miniApp != null &&
            GZLMiniAppManager.getInstance().getMiniApp(miniApp.miniAppId) != null
        callback.onResult(GZLCheckResult(installed))
        return if (installed) CheckAction.SUCCESS else CheckAction.WAITING
    }
}
