/*
 * Runs the recommendation start-up flow: it fetches the A/B plan through AbFlowStoreyCacheManager,
 * and for any plan other than PLAN_B it notifies the cache's observers right away without
 * resetting the display. For PLAN_B it looks up OnAppAiDevOpRecService and waits for the model
 * fetch to succeed. It then stores the service and plan in fields, registers for device-data
 * callbacks and requests a recommendation with the display reset. Later device-data callbacks
 * reuse the stored service and plan to request again without a reset. A missing service or a
 * failed model fetch only logs, so no observers are notified on those paths.
 */
package com.calverex.smart.thingappai.ui.pipeline

import com.calverex.smart.api.start.AbstractPipeLineRunnable
import com.calverex.smart.common.ktx.serviceOf
import com.calverex.smart.device.list.api.data.OnDeviceDataReadyCallback
import com.calverex.smart.device.list.api.service.AbsDeviceDataService
import com.calverex.smart.sdk.bean.DeviceBean
import com.calverex.smart.sdk.bean.GroupBean
import com.calverex.smart.thingappai.api.OnAppAiDevOpRecService
import com.calverex.smart.thingappai.bean.AbFlowDevOpRecType
import com.calverex.smart.thingappai.recommendationservice.core.TAAIRecommendationServiceListener
import com.calverex.smart.thingappai.recommendationservice.model.TAAIRecommendationSnapshot
import com.calverex.smart.thingappai.recommendationservice.model.TAAIRefreshRequest
import com.calverex.smart.thingappai.ui.cache.AbFlowStoreyCacheManager
import com.calverex.smart.thingappai.ui.stat.DevOpRecStat
import com.calverex.smart.thingappai.util.OnAppAiDevOpRecLog

/**
 * DevOpRec Module - Recommendation Pipeline
 *
 * Fetches the A/B flow; for PLAN_B it fetches the AI model, registers the device data
 * callback, requests a recommendation snapshot and hands the result to
 * AbFlowStoreyCacheManager. Other plans are handed to AbFlowStoreyCacheManager directly.
 */
class DevOpRectPipeline : AbstractPipeLineRunnable() {

    /**
     * Set only in the model-fetch success callback; until then, device-data callbacks are ignored.
     */
    private var aiService: OnAppAiDevOpRecService? = null
    private var abType: AbFlowDevOpRecType? = null
    /**
     * The lookup is deferred until the first register or unregister call, and the result is then
     * reused.
     */
    private val deviceDataServiceLazy = lazy { serviceOf(AbsDeviceDataService::class) }

    private val deviceDataService: AbsDeviceDataService?
        get() = deviceDataServiceLazy.value

    private val deviceDataCallback = object : OnDeviceDataReadyCallback {
        override fun onDeviceDataReady(devices: List<DeviceBean>, groups: List<GroupBean>) {
            // Returning early here covers device data that arrives before the model has been
            // fetched.
            val service = aiService ?: return
            val abType = abType ?: return
            OnAppAiDevOpRecLog.debug("DevOpRectPipeline device data ready, devices=${devices.size}, groups=${groups.size}")
            // Passing false keeps the current display, unlike the first refresh after a model
            // fetch, which passes true.
            stepRefreshRecommendation(service, abType, false)
        }
    }

    override fun run() {
        OnAppAiDevOpRecLog.debug("DevOpRectPipeline run — start A/B fetch")
        // This is Kotlin's run scope function, not a recursive call, so the fetch starts right
        // away on the calling thread.
        run {
            stepFetchAbFlow()
        }
    }

    private fun stepFetchAbFlow() {
        AbFlowStoreyCacheManager.fetchDevOpRecAbFlowAndCache { abType ->
            OnAppAiDevOpRecLog.debug("DevOpRectPipeline A/B result: $abType")
            if (abType == AbFlowDevOpRecType.PLAN_B) {
                fetchModel(abType)
            } else {
                AbFlowStoreyCacheManager.notifyObserversAsync(abType, false)
            }
        }
    }

    /**
     * The flow continues only from the listener's onSuccess, so nothing further happens if the
     * model never reports success.
     */
    private fun fetchModel(abType: AbFlowDevOpRecType) {
        val service = serviceOf(OnAppAiDevOpRecService::class)
        if (service == null) {
            OnAppAiDevOpRecLog.error("DevOpRectPipeline: OnAppAiDevOpRecService not found")
            return
        }

        service.setModelFetchListener(object : OnAppAiDevOpRecService.OnModelFetchListener {
            override fun onSuccess() {
                OnAppAiDevOpRecLog.debug("DevOpRectPipeline model fetch success")
                this@DevOpRectPipeline.aiService = service
                this@DevOpRectPipeline.abType = abType
                registerDeviceDataListener()
                stepRefreshRecommendation(service, abType, true)
            }

            override fun onError(errorCode: String?, errorMessage: String?) {
                OnAppAiDevOpRecLog.error("DevOpRectPipeline model fetch failed: $errorMessage")
            }
        })
    }

    private fun registerDeviceDataListener() {
        // Unregistering first means that a repeated model-fetch success does not register the same
        // callback twice.
        unregisterDeviceDataListener()
        OnAppAiDevOpRecLog.debug("DevOpRectPipeline registerDeviceDataListener")
        deviceDataService?.registerDeviceDataReadyCallback(deviceDataCallback)
    }

    /**
     * Each call replaces the service's recommendation listener. If a cached snapshot already has
     * items, for example two, observers are notified at once and no refresh is sent. A null or
     * empty snapshot leads to refresh, and the listener notifies later.
     */
    private fun stepRefreshRecommendation(service: OnAppAiDevOpRecService, abType: AbFlowDevOpRecType, resetDisplay: Boolean) {
        service.setRecommendationListener(object : TAAIRecommendationServiceListener {
            override fun onRecommendationRefreshed(
                request: TAAIRefreshRequest,
                snapshot: TAAIRecommendationSnapshot?
            ) {
                val count = snapshot?.items?.size
                OnAppAiDevOpRecLog.debug("DevOpRectPipeline recommendation done, items=$count")
                snapshot?.let { DevOpRecStat.trackLocalInference(it) }
                // Observers are notified even when the refreshed snapshot is null; only the
                // statistics are skipped.
                AbFlowStoreyCacheManager.notifyObserversAsync(abType, resetDisplay)
            }
        })

        val request = TAAIRefreshRequest().apply {
            setRecommendationTypes(listOf("DpRec"))
            // Asks for at most three items of type DpRec.
            setMaxCount(3)
        }
        val recommendationSnapshot = service.getRecommendationSnapshot(request)
        if (recommendationSnapshot?.items?.isNotEmpty() == true) {
            OnAppAiDevOpRecLog.debug("DevOpRectPipeline already recommendation")

            DevOpRecStat.trackLocalInference(recommendationSnapshot)

            AbFlowStoreyCacheManager.notifyObserversAsync(abType, resetDisplay)
            return
        }

        // The hex identity hash serves only to tell request instances apart in the log.
        val requestIdentity = Integer.toHexString(System.identityHashCode(request))
        OnAppAiDevOpRecLog.debug("DevOpRectPipeline start refreshRecommendation request@$requestIdentity")
        service.refresh(request)
    }

    private fun unregisterDeviceDataListener() {
        deviceDataService?.unregisterDeviceDataReadyCallback(deviceDataCallback)
    }
}
