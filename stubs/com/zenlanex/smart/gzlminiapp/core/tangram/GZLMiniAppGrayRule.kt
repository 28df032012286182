// Stand-in for the mini app engine's gray rollout rule: whether the new launcher (the launch task
// graph) opens mini apps, read from the app's remote configuration (miniapp:launcher, newLauncher);
// without a configuration the new launcher is on.
package com.zenlanex.smart.gzlminiapp.core.tangram

import com.calverex.smart.api.MicroContext
import com.calverex.smart.thingtangramapi.TangramApiService

object GZLMiniAppGrayRule {
    @JvmStatic
    fun queryGrayByTangram(): Boolean {
        val service = MicroContext.findServiceByName<TangramApiService>(TangramApiService::class.java.name)
        return service?.path("miniapp:launcher")?.valueBoolean("newLauncher", true) ?: true
    }
}
