/*
 * Caches AI recommendation data, the agreement list and a privacy-consent flag in front of
 * AIBusiness network calls, with getInstance supplying one shared instance. A refresh either
 * answers from the memory cache or requests the server, waiting first for a current home id when
 * it is still 0. A successful fetch goes through handleRecommendData into updateRecommendData,
 * which stores non-null data in memory and on disk and then posts observer notification to the
 * main thread. Observers are held weakly, and cleared references are pruned on notify and
 * unregister. Loading or agreeing to agreements writes the privacy flag to preferences.
 */
package com.calverex.smart.ai.aiassistant.repo

import android.os.Handler
import android.os.Looper
import com.calverex.smart.ai.aiassistant.business.AIBusiness
import com.calverex.smart.ai.aiassistant.ui.data.AIRecommendData
import com.calverex.smart.ai.aiassistant.ui.data.AiAgreementInfo
import com.calverex.smart.ai.aiassistant.ui.data.AiHomeData
import com.calverex.smart.ai.aiassistant.ui.data.RecommenRequestFromType
import com.calverex.smart.ai.aiassistant.util.notifyAIHomeDataChanged
import com.calverex.smart.android.base.utils.PreferencesUtil
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.android.network.Business
import com.calverex.smart.android.network.http.BusinessResponse
import com.calverex.smart.api.MicroContext
import com.calverex.smart.commonbiz.api.family.AbsFamilyService
import java.lang.ref.WeakReference
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

/**
 * AI Recommendation memory repository
 */
class AIRecoMemoryRepo:IAIRecommendRepo {

    private val diskRepo = AIRecoDiskRepo()
    private val business: AIBusiness = AIBusiness()
    /**
     * Weak references let registered observers be garbage collected; the copy-on-write list lets
     * forEach run while another thread registers or unregisters.
     */
    private val observers = CopyOnWriteArrayList<WeakReference<IRecommendDataObserver>>()
    /**
     * Observer notification is posted through this main-looper handler, so observers run on the UI
     * thread whichever thread the network callback used.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Set only by updateRecommendData with non-null data and never cleared, so once it is filled,
     * refreshRecommendData(notifyHome = false) no longer reaches the network.
     */
    private var cachedRecommendData: AIRecommendData? = null

    /**
     * Null until loadAiAgreement succeeds; each later success replaces it, possibly with null.
     */
    private var agreementInfos: List<AiAgreementInfo>? = null

    companion object {
        @Volatile
        private var instance: AIRecoMemoryRepo? = null
        fun getInstance(): AIRecoMemoryRepo {
            // Double-checked locking: the volatile read skips the lock once created, and the
            // second check inside synchronized stops two racing threads from each building an
            // instance.
            return instance ?: synchronized(this) {
                instance ?: AIRecoMemoryRepo().also { instance = it }
            }

        }
    }

    /**
     * Agree agreement
     */
    fun agreeAgreement(agree: Boolean): Flow<Result<Boolean?>> = callbackFlow {
        // Each collection sends a new request and emits one Result per response; awaitClose keeps
        // the flow open until the collector cancels.
        business.agreeAgreement(agree = agree, listener = object : Business.ResultListener<Boolean> {
            override fun onSuccess(bizResponse: BusinessResponse?, bizResult: Boolean?, apiName: String?) {
                //agree success, then save for future check
                updatePrivacyAgree(agree)
                trySend(Result.success(bizResult))
            }

            override fun onFailure(
                bizResponse: BusinessResponse?,
                bizResult: Boolean?,
                apiName: String?
            ) {
                // The message comes from errorMsg and may be null.
                trySend(Result.failure(Exception(bizResponse?.errorMsg)))
            }
        })
        awaitClose {}
    }

    /**
     * Fetch recommend data
     */
    private fun fetchRecommendDataFromServer(
        loadRecommendDesc: Boolean,
        requestFrom: RecommenRequestFromType,
        notifyHome: Boolean,
        callback: Business.ResultListener<AIRecommendData>?
    ) {
        business.fetchAIRecommendData(object  : Business.ResultListener<AIRecommendData> {
                override fun onSuccess(bizResponse: BusinessResponse?, bizResult: AIRecommendData?, apiName: String?) {
                    L.i("AI_LOG_REFRESH_AIRecoMemoryRepo", "fetchAIRecommendData onSuccess, data = $bizResult")
                    // Caches are updated before the listener is called, so a listener reading
                    // getRecommendData sees the new data; observers are notified later via the
                    // main-thread post.
                    handleRecommendData(bizResult, requestFrom)
                    if (notifyHome) {
                        notifyAIHomeDataChanged()
                    }

                    callback?.onSuccess(bizResponse, bizResult, apiName)
                }

                override fun onFailure(
                    bizResponse: BusinessResponse?,
                    bizResult: AIRecommendData?,
                    apiName: String?
                ) {
                    L.e("AI_LOG_REFRESH_AIRecoMemoryRepo", "fetchAIRecommendData onFailure")
                    // A failure leaves both caches untouched and notifies neither observers nor
                    // the home screen.
                    callback?.onFailure(bizResponse, bizResult, apiName)
                }
            }, loadRecommendDesc)
    }

    /**
     * refresh recommend data.
     */
    fun refreshRecommendData(
        notifyHome: Boolean = false,
        listener: Business.ResultListener<AIRecommendData>? = null,
        loadRecommendDesc: Boolean = false,
        requestFrom: RecommenRequestFromType = RecommenRequestFromType.OTHER
    ) {
        // Example: notifyHome = false with a cache present calls onSuccess synchronously with a
        // null response and an empty apiName and returns; with notifyHome = true the server is
        // always asked.
        if (!notifyHome) {
            L.i("AI_LOG_REFRESH_AIRecoMemoryRepo", "fetchAIRecommendData not req, " +
                    "Family not changed & Not notify home")
            // answer from the memory cache when there is one, else fall through to a request
            cachedRecommendData?.let {
                listener?.onSuccess(null, it, "")
                return
            }
        }

        // If no family service is found, the else branch requests immediately.
        val service = MicroContext.findServiceByName<AbsFamilyService>(AbsFamilyService::class.java.name)

        // A home id of 0 defers the request until the registered getter reports a family id, and
        // the request runs inside that getter.
        if (service != null && service.getCurrentHomeId() == 0L) {
            // wait for the current family before requesting
            service.registerCurrentFamilyGetter { familyId, _ ->
                L.i("AI_LOG_REFRESH_AIRecoMemoryRepo", "currentFamilyId = $familyId got, " +
                        "then request AIRecommendData(loadRecommendDesc=$loadRecommendDesc)")
                fetchRecommendDataFromServer(loadRecommendDesc, requestFrom, notifyHome, listener)
            }
        } else {
            fetchRecommendDataFromServer(loadRecommendDesc, requestFrom, notifyHome, listener)
        }
    }

    fun getAgreementInfoList(): List<AiAgreementInfo>? {
        return agreementInfos
    }

    /**
     * get memory cache. then disk cache
     */
    override fun getRecommendData(): AIRecommendData? {
        // A disk hit is not copied into memory, so while memory is empty every call reads the disk
        // again.
        return cachedRecommendData ?: diskRepo.readRecommendData()
    }

    fun fetchHomeData(listener: Business.ResultListener<AiHomeData>) {
        // Pass-through with no caching.
        business.fetchHomeData(listener)
    }

    fun loadAiAgreement(callback: ((List<AiAgreementInfo>?) -> Unit)? = null) {
        business.fetchAiAgreement(listener = object: Business.ResultListener<ArrayList<AiAgreementInfo>> {
            override fun onSuccess(
                bizResponse: BusinessResponse?,
                bizResult: ArrayList<AiAgreementInfo>?,
                apiName: String?
            ) {
                // Example: a null list gives null == true, so false (not agreed); an empty list
                // makes all return true, so it counts as agreed.
                agreementInfos = bizResult
                //privacy counts as agreed only when every agreement has sign == 2
                val isPrivacyAgree = agreementInfos?.all { it.sign == 2 } == true
                updatePrivacyAgree(isPrivacyAgree)
                callback?.invoke(bizResult)
            }

            override fun onFailure(
                bizResponse: BusinessResponse?,
                bizResult: ArrayList<AiAgreementInfo>?,
                apiName: String?
            ) {
                // Failure keeps the previous agreementInfos and the privacy flag unchanged.
                callback?.invoke(null)
            }
        })
    }

    fun registerObserver(observer: IRecommendDataObserver) {
        // Matching is by identity, so registering the same observer twice keeps one entry.
        if (observers.none { it.get() === observer }) {
            observers.add(WeakReference(observer))
        }
    }

    fun unregisterObserver(observer: IRecommendDataObserver) {
        // Besides the target, this also drops any references whose observers were collected.
        observers.removeAll { it.get() === observer || it.get() == null }
    }

    /**
     * Notify all recommendation data observers with the latest data and source type
     */
    private fun notifyRecommendDataObservers(
        recommendData: AIRecommendData?,
        requestFrom: RecommenRequestFromType
    ) {
        // Cleared references are pruned before iterating, so only live observers are visited.
        observers.removeAll { it.get() == null }
        observers.forEach {
            it.get()?.onRecommendDataChanged(recommendData, requestFrom)
        }
    }

    /**
     * Handle recommendation data and update cache/dispatch asynchronously
     */
    override fun handleRecommendData(contents: AIRecommendData?, requestFrom: RecommenRequestFromType) {
        // Public entry point, so data pushed from outside the fetch path is cached and dispatched
        // the same way.
        updateRecommendData(contents, requestFrom)
    }

    /**
     * Update recommendation data: update memory/disk cache and dispatch via thread-switch
     *
     * @param recommendData the newly fetched recommendation data; null is not cached
     * @param requestFrom the source that initiated this update
     */
    private fun updateRecommendData(recommendData: AIRecommendData?, requestFrom: RecommenRequestFromType) {
        // 1. update in-memory cache
        if (recommendData != null) {
            // Null input keeps the previous cache and disk copy, yet observers below are still
            // notified, with null.
            cachedRecommendData = recommendData

            // 2. persist to disk
            diskRepo.saveRecommendData(recommendData, requestFrom)
        }

        // notify observers on the main thread
        mainHandler.post {
            notifyRecommendDataObservers(recommendData, requestFrom)
        }
    }

    /**
     * null is saved as not agreed
     */
    private fun updatePrivacyAgree(signAgree: Boolean?) {
        // A null argument is stored as false under this key.
        PreferencesUtil.set("AI_PRIVACY_AGREE", signAgree ?: false)
    }
}
