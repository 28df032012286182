/*
 * On a successful home result, asks the intelligence state service, if one is registered, to
 * refresh its state; the returned home itself is not used.
 */
package com.calverex.smart.intelligence_bridge

import com.calverex.smart.common.ktx.serviceOf
import com.calverex.smart.home.sdk.bean.HomeBean
import com.calverex.smart.home.sdk.callback.IThingHomeResultCallback
import com.calverex.smart.intelligence.api.AbsIntelligenceStateService

class RefreshHomeInfoCallback : IThingHomeResultCallback {
    override fun onSuccess(bean: HomeBean?) {
        val service = serviceOf(AbsIntelligenceStateService::class)
        if (null != service) {
            service.refreshState(null)
        }
    }

    /**
     * Failures are dropped without any refresh.
     */
    override fun onError(errorCode: String?, errorMsg: String?) {}
}
