/*
 * Declares the micro-service contract for the recommendation engine. It takes a configuration,
 * receives operation logs, refreshes recommendations per request and exposes snapshots, the
 * current home scope and cached product language data. Results go to the listener set through
 * setRecommendationListener. Model fetch outcomes go to OnModelFetchListener.
 */
package com.calverex.smart.thingappai.api

import com.calverex.smart.api.service.MicroService
import com.calverex.smart.thingappai.recommendationservice.core.TAAIRecommendationServiceListener
import com.calverex.smart.thingappai.recommendationservice.model.TAAIDPOperationLog
import com.calverex.smart.thingappai.recommendationservice.model.TAAIRecommendationServiceConfig
import com.calverex.smart.thingappai.recommendationservice.model.TAAIRecommendationSnapshot
import com.calverex.smart.thingappai.recommendationservice.model.TAAIRefreshRequest

abstract class OnAppAiDevOpRecService : MicroService() {

    abstract fun configure(config: TAAIRecommendationServiceConfig)

    abstract fun reportOperationLogs(logs: List<TAAIDPOperationLog>)

    /**
     * Accepts null, which callers can use to detach the current listener.
     */
    abstract fun setRecommendationListener(listener: TAAIRecommendationServiceListener?)

    abstract fun refresh(request: TAAIRefreshRequest)

    /**
     * The return type is nullable, so callers must handle a request that has no snapshot.
     */
    abstract fun getRecommendationSnapshot(request: TAAIRefreshRequest): TAAIRecommendationSnapshot?

    abstract fun isEnabled(): Boolean

    abstract fun getHomeId(): String?

    abstract fun changeDataScope(homeId: String, changedCallback: (() -> Unit)? = null)

    abstract fun getProductLang(pid: String): Map<*, *>?

    abstract fun setModelFetchListener(listener: OnModelFetchListener?)

    abstract fun evictRecommendations(homeId: String)

    interface OnModelFetchListener {
        fun onSuccess()
        // Both error fields are nullable, so handlers must not assume either one is present.
        fun onError(errorCode: String?, errorMessage: String?)
    }
}
