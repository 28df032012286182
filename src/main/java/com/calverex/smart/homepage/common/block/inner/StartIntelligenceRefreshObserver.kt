/*
 * Observer for the first home detail result. When that result arrives, whether cached or not, it
 * logs and asks the intelligence state service, if registered, to refresh with a null argument.
 */
package com.calverex.smart.homepage.common.block.inner

import com.calverex.smart.common.ktx.serviceOf
import com.calverex.smart.commonbiz.api.family.GetHomeDetailFirstResultObserver
import com.calverex.smart.home.sdk.bean.HomeBean
import com.calverex.smart.homepage.api.homeBlockLog
import com.calverex.smart.intelligence.api.AbsIntelligenceStateService

class StartIntelligenceRefreshObserver : GetHomeDetailFirstResultObserver {
    override fun onFirstResult(homeBean: HomeBean, cache: Boolean) {
        homeBlockLog("IntelligenceBlock", "start refresh intelligence")
        serviceOf<AbsIntelligenceStateService>()?.refreshState(null)
    }
}
