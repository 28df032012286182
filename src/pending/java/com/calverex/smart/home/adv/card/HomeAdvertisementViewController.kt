/*
 * Builds the home advertisement card. bindDataWithPayload reads adSourceType from a
 * HomeDiyAdvertisementBean and fills the card's root view with one of four things: an AdMob
 * banner, a UMP guide view, a legacy ADBannerView, or nothing, in which case the card is cleared
 * and hidden. AdMob loading finishes later through listener callbacks, so bindAdMobBanner and
 * those callbacks share adMobLoadGeneration to drop results from loads that have been replaced,
 * and a failed load falls back to the legacy banner. Closing an AdMob ad, or the legacy banner
 * becoming hidden, asks AbsDeviceListService to notify a data change. provideContainerLayout sizes
 * the container to full width and a height derived from the screen width.
 */
package com.calverex.smart.home.adv.card

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.calverex.smart.advertisement.admob.api.AbsAdMobService
import com.calverex.smart.advertisement.admob.api.IAdMobListener
import com.calverex.smart.advertisement.admob.api.bean.AdBannerSizeStrategy
import com.calverex.smart.advertisement.api.AbsAdvertisementService
import com.calverex.smart.advertisement.listener.IBannerViewVisibleChangeListener
import com.calverex.smart.advertisement.view.ADBannerView
import com.calverex.smart.api.MicroContext
import com.calverex.smart.common.ktx.resolveActivity
import com.calverex.smart.common.ktx.serviceOf
import com.calverex.smart.device.list.api.service.AbsDeviceListService
import com.calverex.smart.home.adv.R
import com.calverex.smart.home.adv.api.base.BaseViewController
import com.calverex.smart.home.adv.api.bean.HomeCardDataDiff
import com.calverex.smart.home.adv.api.ui.HomeCardData
import com.calverex.smart.home.adv.api.ui.ICardActionController
import com.calverex.smart.home.adv.data.HomeDiyAdvertisementBean
import com.calverex.smart.home.adv.logHome
import com.calverex.stencil.utils.AppUtil

class HomeAdvertisementViewController(
    controller: ICardActionController,
    editMode: Boolean
) : BaseViewController(
    95,
    R.layout.home_adv_card_advertise,
    controller,
    editMode
), IBannerViewVisibleChangeListener {

    /**
     * The service is looked up by class name on first use. When the lookup gives null,
     * bindAdMobBanner gets no wrapper view and bindUmpGuideBanner leaves the card unchanged.
     */
    private val adMobService: AbsAdMobService? by lazy {
        MicroContext.findServiceByName(AbsAdMobService::class.java.name) as AbsAdMobService?
    }

    /**
     * This is looked up lazily like adMobService. When it is null, bindLegacyBanner only requests
     * a layout.
     */
    private val advertisementService: AbsAdvertisementService? by lazy {
        MicroContext.findServiceByName(AbsAdvertisementService::class.java.name) as AbsAdvertisementService?
    }

    // 每次 bindAdMobBanner 递增，用于在异步回调中判断是否已过期
    private var adMobLoadGeneration = 0

    override fun bindData(view: View, data: HomeCardDataDiff?, cardValid: Boolean) {
        // With an empty payload list, source type 1 recreates the banner only when
        // adMobLoadGeneration is 0.
        bindDataWithPayload(view, data, ArrayList<Any>(), cardValid)
    }

    override fun bindDataWithPayload(
        view: View,
        data: HomeCardDataDiff?,
        changed: List<Any>,
        cardValid: Boolean
    ) {
        val bean = data as? HomeDiyAdvertisementBean
        // Null data, or data that is not a HomeDiyAdvertisementBean, defaults to 2, which takes
        // the else branch and shows the legacy banner.
        val adSourceType = bean?.adSourceType ?: 2
        when (adSourceType) {
            1 -> {
                // 有 payload 或尚未加载过广告时才重新创建广告
                if (changed.isNotEmpty() || adMobLoadGeneration == 0) {
                    bindAdMobBanner(view)
                }
            }
            3 -> {
                // Resetting to 0 makes any pending AdMob callback ignore itself, because its
                // captured generation is at least 1.
                adMobLoadGeneration = 0
                bindUmpGuideBanner(view)
            }
            4 -> {
                adMobLoadGeneration = 0
                if (view is ViewGroup) {
                    view.removeAllViews()
                    view.visibility = View.GONE
                }
            }
            else -> {
                adMobLoadGeneration = 0
                bindLegacyBanner(view)
            }
        }
    }

    private fun bindAdMobBanner(itemView: View) {
        // Trace: the first bind captures 1 and a payload rebind captures 2, so a late onAdLoaded
        // from load 1 sees 1 != 2 and returns.
        val generation = ++adMobLoadGeneration
        logHome("HomeAdvertisementViewController: bindAdMobBanner generation=$generation")
        var adMobView: View? = null
        // adMobView is declared before this call so the listener can reach the returned view. It
        // stays null until A2 returns, so onAdLoaded does nothing before then.
        adMobView = adMobService?.A2(
            itemView.context,
            "pos_index",
            AdBannerSizeStrategy.MATCH_MARKETING,
            object : IAdMobListener {
                override fun onAdClicked() {
                    logHome("HomeAdvertisementViewController: AdMob ad clicked")
                }

                override fun onAdClosed() {
                    logHome("HomeAdvertisementViewController: AdMob ad closed")
                    // The card is removed from the generation check here, so the next type-1 bind
                    // builds a new banner.
                    adMobLoadGeneration = 0
                    serviceOf<AbsDeviceListService>()?.notifyDataChanged()
                }

                override fun onAdFailedToLoad(errorCode: Int, errorMsg: String) {
                    if (generation != adMobLoadGeneration) {
                        logHome("HomeAdvertisementViewController: AdMob ad failed but generation stale ($generation != $adMobLoadGeneration), ignoring")
                        return
                    }
                    logHome("HomeAdvertisementViewController: AdMob ad failed: $errorCode $errorMsg, fallback to legacy")
                    // The card is made visible again because bindAdMobBanner may have hidden it
                    // while waiting for the load.
                    itemView.visibility = View.VISIBLE
                    bindLegacyBanner(itemView)
                }

                override fun onAdImpression() {
                    logHome("HomeAdvertisementViewController: AdMob ad impression")
                }

                override fun onAdLoaded() {
                    if (generation != adMobLoadGeneration) {
                        logHome("HomeAdvertisementViewController: AdMob ad loaded but generation stale ($generation != $adMobLoadGeneration), ignoring")
                        return
                    }
                    logHome("HomeAdvertisementViewController: AdMob ad loaded, replacing view")
                    // 广告加载成功后确保 layout 正确
                    adMobView?.let { view ->
                        if (itemView is ViewGroup) {
                            // Any previous content, such as a legacy banner or an earlier AdMob
                            // view, is replaced by the loaded view.
                            itemView.removeAllViews()
                            itemView.addView(view)
                            itemView.visibility = View.VISIBLE
                            itemView.requestLayout()
                        }
                    }
                }
            }
        )
        val hasAdMobView = adMobView != null
        if (hasAdMobView) {
            // 检查是否有已缓存的广告画面
            val hasCachedAd = itemView is ViewGroup && itemView.childCount > 0
            // 有缓存画面就先 visible，没有就等加载回调，避免空白卡片占位
            if (!hasCachedAd) {
                // The card stays hidden until onAdLoaded or a current onAdFailedToLoad makes it
                // visible.
                itemView.visibility = View.GONE
            }
            logHome("HomeAdvertisementViewController: AdMob wrapper created, waiting for ad load, hasContent=$hasCachedAd")
        } else {
            // The generation has already been incremented, so a rebind with an empty payload does
            // not retry. Only a payload, or a reset to 0, starts another attempt.
            logHome("HomeAdvertisementViewController: AdMob wrapper is null, waiting for SDK init re-notify")
        }
    }

    private fun bindLegacyBanner(itemView: View) {
        var bannerView =
            advertisementService?.getAdView(itemView.context, "devList") as? ADBannerView?
        if (itemView != null && bannerView != null){
            if (itemView is ViewGroup){
                itemView.removeAllViews()
                // The padding of the banner's first child is cleared so its content fills the
                // card.
                bannerView.getChildAt(0)?.setPadding(0,0,0,0)
                logHome("HomeAdvertisementViewController :add legacy banner ${itemView.width}")
                // 增加可见变化监听
                bannerView.y(this)
                itemView.addView(bannerView)
                itemView.visibility = View.VISIBLE
            }
        }
        itemView?.requestLayout()
    }

    private fun bindUmpGuideBanner(itemView: View) {
        logHome("HomeAdvertisementViewController: bindUmpGuideBanner")
        // The first lambda calls E2 and the second calls D2, both with "pos_index" and a callback
        // that hides the card.
        val guideView = adMobService?.x2(
            itemView.context,
            "pos_index",
            {
                logHome("HomeAdvertisementViewController: UMP guide CTA clicked")
                adMobService?.E2("pos_index") {
                    itemView.visibility = View.GONE
                }
            },
            {
                logHome("HomeAdvertisementViewController: UMP guide close clicked")
                adMobService?.D2("pos_index") {
                    itemView.visibility = View.GONE
                }
            }
        )
        // If guideView is null, the card keeps whatever it showed before.
        if (itemView is ViewGroup && guideView != null) {
            itemView.removeAllViews()
            itemView.addView(guideView)
            itemView.visibility = View.VISIBLE
            itemView.requestLayout()
        }
    }

    private fun getActivityScreenWidthSize(context: Activity): Int {
        // Returns the width in pixels of the activity's default display.
        var display = context.windowManager.defaultDisplay
        val outMetrics = DisplayMetrics()
        display.getMetrics(outMetrics)
        return outMetrics.widthPixels
    }

    fun dp2px(dp: Float): Int {
        // The density comes from the system resources, not from a context.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().displayMetrics).toInt()
    }

    /**
     * Falls back to AppUtil.getScreenWidth when the context has no activity. For example, 1080 px wide at
     * density 3 gives 1080 − 48 = 1032, and 1032 / 3.43 gives a height of 300.
     */
    fun getContainerHeight(context: Context): Int {
        val screenWidth = context.resolveActivity()?.let {
            getActivityScreenWidthSize(it)
        } ?: AppUtil.getScreenWidth(MicroContext.getApplication())
        val realWidth = screenWidth - dp2px(16f)
        return (realWidth * 1.0f / 3.43f).toInt()
    }

    override fun provideContainerLayout(context: Context, cardType: Int, viewType: Int): ViewGroup {
        val group = super.provideContainerLayout(context, cardType, viewType)
        // Width matches the parent and height comes from getContainerHeight, for example 300 px on
        // a 1080 px, density-3 screen.
        group.layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            getContainerHeight(context)
        )
        group.setTag(R.id.edit_mode_ignore_this, "1")
        return group
    }

    override fun provideThemeTag(): String = "diyhome_advertise"

    /**
     * Returns true and does nothing else.
     */
    override fun onCardClicked(view: View, cardData: HomeCardData): Boolean = true

    override fun onBannerViewVisibleChange(isVisible: Boolean) {
        // Only hiding triggers a notification, the same way onAdClosed does for AdMob.
        if (!isVisible) {
            serviceOf<AbsDeviceListService>()?.notifyDataChanged()
        }
    }

    override fun provideThemeView(view: View): View {
        return view
    }

    override fun onViewCreated(view: View) {
        logHome("HomeAdvertisementViewController :onViewCreated")
    }
}
