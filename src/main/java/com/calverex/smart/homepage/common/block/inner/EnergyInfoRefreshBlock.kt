/*
 * When run, logs and asks the intelligence state service, if registered, to refresh with a null
 * argument. Unlike the other blocks here, it runs on the caller's thread rather than the ThreadEnv
 * executor.
 */
package com.calverex.smart.homepage.common.block.inner

import android.os.Bundle
import androidx.lifecycle.LifecycleOwner
import com.calverex.smart.common.ktx.serviceOf
import com.calverex.smart.homepage.api.BaseLogicBlock
import com.calverex.smart.homepage.api.homeBlockLog
import com.calverex.smart.intelligence.api.AbsIntelligenceStateService

class EnergyInfoRefreshBlock(lifecycleOwner: LifecycleOwner) : BaseLogicBlock(lifecycleOwner, "home_back_from_energy_rn_panel") {
    override fun run(bundle: Bundle?) {
        homeBlockLog("EnergyInfoRefreshBlock", "refresh after return from energy")
        val absIntelligenceStateService = serviceOf<AbsIntelligenceStateService>()
        absIntelligenceStateService?.refreshState(null)
    }
}
