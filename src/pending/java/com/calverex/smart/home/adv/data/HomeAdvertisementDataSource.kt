/*
 * Chooses whether the home screen shows an advertisement banner, and which ad source and AdMob
 * settings that banner carries. Two inputs feed the same state. The AdMob config listener stores
 * unit id, format and URL and then resolves the ad source. The advertisement model's callback can
 * switch the banner on for the legacy source. Both paths end by asking the device list service to
 * refresh, after which queryContentData builds a banner bean from the stored fields. isShowBanner
 * is only ever set to true here.
 */
package com.calverex.smart.home.adv.data

import androidx.lifecycle.LifecycleOwner

import com.calverex.basic.pad.ThingPadUtil
import com.calverex.smart.advertisement.admob.api.AbsAdMobService
import com.calverex.smart.advertisement.admob.api.IAdMobConfigChangeListener
import com.calverex.smart.advertisement.admob.api.bean.AdMobConfigCache
import com.calverex.smart.advertisement.admob.api.bean.AdSource
import com.calverex.smart.advertisement.util.ADDialogUtils
import com.calverex.smart.api.MicroContext
import com.calverex.smart.common.ktx.serviceOf
import com.calverex.smart.common_card_api.advertisement.AdvertisementViewModelService
import com.calverex.smart.common_card_api.advertisement.IAdvertisementViewModel
import com.calverex.smart.common_card_api.advertisement.bean.AdvertisementBean
import com.calverex.smart.common_card_api.advertisement.callback.IAdvertisementCallback
import com.calverex.smart.device.list.api.service.AbsDeviceListService
import com.calverex.smart.home.adv.logHome
import com.calverex.smart.home.adv.api.base.BaseCardDataSource
import com.calverex.smart.home.adv.api.bean.HomeCardDataDiff
import com.calverex.smart.home.adv.api.ui.HomeCardData

class HomeAdvertisementDataSource(private val lifecycleOwner: LifecycleOwner) : BaseCardDataSource() {

    /**
     * Computed once at construction; on a pad queryContentData returns null whatever the other
     * fields hold.
     */
    private val isPad = ThingPadUtil.isPad()
    internal var isShowBanner = false
    /**
     * Holds one of the AD_SOURCE_ constants and stays UNKNOWN until a resolve finishes or onCreate
     * finds no AdMob service.
     */
    internal var adSource: Int = AD_SOURCE_UNKNOWN
    /**
     * Together with pendingResolve, overlapping resolve requests collapse into a single rerun.
     */
    private var isResolving = false
    private var pendingResolve = false

    private var currentAdUnitId: String? = null
    private var currentAdFormat: String? = null
    private var currentAdURL: String? = null

    /**
     * Looked up by class name on first use; a null result is what onCreate treats as the legacy
     * path.
     */
    private val adMobService: AbsAdMobService? by lazy {
        MicroContext.findServiceByName(AbsAdMobService::class.java.name) as AbsAdMobService?
    }

    private val configChangeListener = object : IAdMobConfigChangeListener {
        override fun onConfigChanged(posCode: String, newConfig: AdMobConfigCache?) {
            logHome("HomeAdvertisementDataSource: config changed for posCode=$posCode, showAd=${newConfig?.showAd}")
            // A showAd of null or false clears all three fields, so an old unit id, format or URL
            // never outlives a config that turned ads off.
            if (newConfig?.showAd == true) {
                currentAdUnitId = newConfig.adStrategyVO?.adUnitId
                currentAdFormat = newConfig.adStrategyVO?.adFormat
                currentAdURL = newConfig.adStrategyVO?.contentUrl
            } else {
                currentAdUnitId = null
                currentAdFormat = null
                currentAdURL = null
            }
            resolveAndUpdateUI()
        }
    }

    private fun resolveAndUpdateUI() {
        // If a resolve is already in flight, run once more after it completes.
        if (isResolving) {
            // Example: three config changes during one resolve set this flag three times but cause
            // only one extra resolve.
            pendingResolve = true
            return
        }
        isResolving = true
        adMobService?.F2("pos_index") { decision ->
            adSource = when(decision.source) {
                AdSource.UMP_GUIDE -> AD_SOURCE_UMP_GUIDE
                AdSource.ADMOB -> AD_SOURCE_ADMOB
                AdSource.SUPPRESSED -> AD_SOURCE_SUPPRESSED
                else -> AD_SOURCE_LEGACY
            }
            // A SUPPRESSED decision leaves isShowBanner as it was, so a banner already shown
            // stays.
            if (decision.source != AdSource.SUPPRESSED) {
                isShowBanner = true
            }
            logHome("HomeAdvertisementDataSource: resolved adSource=${decision.source}")
            serviceOf<AbsDeviceListService>()?.notifyDataChanged()
            // Cleared before the pending check so the recursive call is not deferred again by its
            // own guard.
            isResolving = false
            if (pendingResolve) {
                pendingResolve = false
                resolveAndUpdateUI()
            }
        }
    }

    val model: IAdvertisementViewModel? by lazy {
        val service = serviceOf<AdvertisementViewModelService>()
        service?.x2(lifecycleOwner, object: IAdvertisementCallback {
            override fun onResult(data: List<AdvertisementBean>) {
                val isMakePushShow = ADDialogUtils.c()
                logHome("HomeAdvertisementDataSource:data=$data, isMarketingPush=$isMakePushShow")
                // Only the legacy source lets the model show the banner. While adSource is still
                // UNKNOWN, a result is ignored and is not replayed later.
                if (isMakePushShow && data.isNotEmpty() && adSource == AD_SOURCE_LEGACY) {
                    isShowBanner = true
                    serviceOf<AbsDeviceListService>()?.notifyDataChanged()
                }
            }
        })
    }

    init {
        lifecycleOwner.lifecycle.a(this)
    }

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        adMobService?.C2("pos_index", configChangeListener)
        // Without the service no decision callback arrives, so adSource is set to LEGACY here,
        // letting the model callback show the banner.
        if (adMobService == null) {
            logHome("HomeAdvertisementDataSource: AdMob trimmed, use legacy banner")
            adSource = AD_SOURCE_LEGACY
        }
        model?.c()
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        model?.onDestroy()
        // Uses the same listener and "pos_index" code that onCreate passed in.
        adMobService?.H2("pos_index", configChangeListener)
        adMobService?.y2("pos_index")
    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        // No refresh on resume; config updates arrive through configChangeListener.
    }

    companion object {
        const val AD_SOURCE_UNKNOWN = 0
        const val AD_SOURCE_ADMOB = 1
        const val AD_SOURCE_LEGACY = 2
        const val AD_SOURCE_UMP_GUIDE = 3
        const val AD_SOURCE_SUPPRESSED = 4
    }

    /**
     * Example: on a phone with isShowBanner true and adSource ADMOB, the bean carries the stored
     * unit id, format and URL. Under LEGACY those fields may all be null.
     */
    override fun queryContentData(data: HomeCardData): HomeCardDataDiff? {
        return when {
            isShowBanner && !isPad -> HomeDiyAdvertisementBean(
                adSource = adSource,
                adUnitId = currentAdUnitId,
                adFormat = currentAdFormat,
                contentURL = currentAdURL,
            )
            else -> null
        }
    }
}
