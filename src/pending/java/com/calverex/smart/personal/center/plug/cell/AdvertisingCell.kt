/*
 * Personal-center cell that shows one of three banners: an AdMob banner, a consent guide banner,
 * or the legacy advertisement banner. The AdMob service chooses between them asynchronously. All
 * the code shares one state, adSource, where 0 means undecided, 1 AdMob, 2 legacy, 3 guide and 4
 * suppressed. onAttach registers the fallback listener, and each onResume asks for a new decision.
 * The decision callback then either asks the notifier to recreate the cell, which calls shouldShow
 * and onCreateView again, or swaps the banner inside the existing container. onDestroy unregisters
 * the listener and releases the AdMob banner.
 */
package com.calverex.smart.personal.center.plug.cell

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.calverex.basic.pad.ThingPadUtil
import com.calverex.smart.advertisement.admob.api.AbsAdMobService
import com.calverex.smart.advertisement.admob.api.IAdMobConfigChangeListener
import com.calverex.smart.advertisement.admob.api.IAdMobListener
import com.calverex.smart.advertisement.admob.api.bean.AdBannerSizeStrategy
import com.calverex.smart.advertisement.admob.api.bean.AdFallbackReason
import com.calverex.smart.advertisement.admob.api.bean.AdSource
import com.calverex.smart.advertisement.api.AbsAdvertisementService
import com.calverex.smart.api.MicroContext
import com.calverex.smart.archer.anno.ArcherCell
import com.calverex.smart.personal.center.plug.R
import com.calverex.smart.personal.center.plug.cell.base.DefaultArcherCell
import com.calverex.smart.personal.center.plug.plug.TabCellViewHolder

@ArcherCell
class AdvertisingCell : DefaultArcherCell() {

    companion object {
        /**
         * AD_POSITION is used for every AdMob service call, and AD_POSITION_LEGACY only for the
         * legacy getAdView call.
         */
        private const val AD_POSITION = "pos_my"
        private const val AD_POSITION_LEGACY = "ty_user_center"
    }

    private var adSource = 0
    private var viewCreated = false
    /**
     * Holds the inflated root view, which also serves as the banner container. It is set to null
     * in onDestroy, so a late rebuildBanner does nothing.
     */
    private var bannerContainer: ViewGroup? = null
    /**
     * isResolving and needRefresh together merge triggers that arrive while a decision is pending
     * into a single extra request.
     */
    private var isResolving = false
    private var needRefresh = false

    /**
     * The lookup is lazy, so the service is found on first use; the result is null when no such
     * service is registered.
     */
    private val advertisementServiceLazy = lazy {
        MicroContext.findServiceByName(AbsAdvertisementService::class.java.name)
                as AbsAdvertisementService?
    }
    private val adMobServiceLazy = lazy {
        MicroContext.findServiceByName(AbsAdMobService::class.java.name) as AbsAdMobService?
    }

    private val advertisementService: AbsAdvertisementService?
        get() = advertisementServiceLazy.value

    private val adMobService: AbsAdMobService?
        get() = adMobServiceLazy.value

    /**
     * Only fallback events for AD_POSITION are handled. The cell switches to the legacy source and
     * hides the current container, and the notifier recreates the view so onCreateView binds the
     * legacy banner.
     */
    private val configChangeListener = object : IAdMobConfigChangeListener {
        override fun onFallbackModeChanged(
            position: String,
            fallbackReason: AdFallbackReason?
        ) {
            if (position == AD_POSITION) {
                adSource = 2
                bannerContainer?.visibility = View.GONE
                getCellNotifier().notifyCellChanged(this@AdvertisingCell)
            }
        }
    }

    /**
     * Without an AdMob service, the source is set to legacy right away, so the first onCreateView
     * binds a banner without waiting for a decision.
     */
    override fun onAttach(context: Context?) {
        adMobService?.addConfigChangeListener(AD_POSITION, configChangeListener)
        if (null == adMobService) {
            adSource = 2
        }
        super.onAttach(context)
    }

    override fun onCreateView(parent: ViewGroup): View? {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.personal_center_advertising_cell, parent, false)
        bannerContainer = view as? ViewGroup

        when (adSource) {
            1 -> bindAdMobBanner(view as ViewGroup)
            2 -> bindAdvertisementBanner(view as ViewGroup)
            3 -> bindUmpGuideBanner(view as ViewGroup)
            // 0 (未就绪) 或 4 (SUPPRESSED): 不绑定广告
        }

        viewCreated = true
        return view
    }

    /**
     * 异步决策广告来源
     *
     * Cell 在决策回调到达前不绑定广告 (adSource=0).
     * 决策返回后通过 getCellNotifier().notifyCellChanged(this) 或重建 banner 更新; 若决策
     * 期间又有新触发, 由 [isResolving]/[needRefresh] 标志合并补发一次.
     */
    private fun resolveAdSource() {
        // Example: if a second onResume arrives before the first decision returns, only
        // needRefresh is set, and exactly one more request follows after the callback.
        if (isResolving) {
            needRefresh = true
            return
        }
        isResolving = true
        adMobService?.decideAdSource(AD_POSITION) { decision ->
            // 记录决策前是否处于 SUPPRESSED
            val wasSuppressed = adSource == 4
            adSource = when {
                decision.source == AdSource.UMP_GUIDE -> 3
                decision.source == AdSource.ADMOB -> 1
                decision.source == AdSource.SUPPRESSED -> 4
                else -> 2
            }

            // A suppressed result hides the cell through a recreate, because shouldShow returns
            // false when adSource is 4.
            if (decision.source == AdSource.SUPPRESSED) {
                getCellNotifier().notifyCellChanged(this)
            } else if (wasSuppressed) {
                // 之前是 SUPPRESSED, 现在恢复了 ADMOB / UMP_GUIDE / ADVERTISEMENT → rebuild
                getCellNotifier().notifyCellChanged(this)
            } else {
                // 前后都不是 SUPPRESSED: 只重建 banner
                rebuildBanner()
            }

            // isResolving is cleared before needRefresh is checked; otherwise the follow-up call
            // would only set needRefresh again and return.
            isResolving = false
            if (needRefresh) {
                needRefresh = false
                resolveAdSource()
            }
        }
    }

    private fun rebuildBanner() {
        val container = bannerContainer ?: return
        // The old banner is cleared first, so the new one does not stack beside it.
        container.removeAllViews()
        when (adSource) {
            1 -> bindAdMobBanner(container)
            2 -> bindAdvertisementBanner(container)
            3 -> bindUmpGuideBanner(container)
            4 -> { /* SUPPRESSED: 容器已 removeAllViews, 不再 addView */ }
            else -> bindAdvertisementBanner(container)
        }
    }

    private fun bindAdMobBanner(container: ViewGroup) {
        val adView = adMobService?.createBannerView(
            container.context,
            AD_POSITION,
            AdBannerSizeStrategy.MATCH_MARKETING,
            object : IAdMobListener {
                // If the AdMob banner reports an application fallback, the cell switches to legacy
                // and recreates itself, the same way the config listener does.
                override fun onAdApplicationFallback() {
                    adSource = 2
                    container.visibility = View.GONE
                    getCellNotifier().notifyCellChanged(this@AdvertisingCell)
                }
            }
        )
        // A null banner leaves the container empty, but the cell stays visible.
        if (adView != null) {
            // 宽度撑满 cell, 高度由 banner 自身决定
            val lp = ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            container.addView(adView, lp)
        }
    }

    /**
     * UMP 引导条幅: 拿到引导 view 挂载到容器,
     * 用户操作后的回调里置 adSource=4 (SUPPRESSED), 隐藏容器并触发刷新.
     */
    private fun bindUmpGuideBanner(container: ViewGroup) {
        val guideView = adMobService?.createUmpGuideView(
            container.context,
            AD_POSITION,
            {
                // Both guide actions, opening ad settings and buying premium, end in the
                // suppressed state once their callback runs. The callback result is ignored.
                adMobService?.openAdSettings(AD_POSITION) { _ ->
                    adSource = 4
                    container.visibility = View.GONE
                    getCellNotifier().notifyCellChanged(this@AdvertisingCell)
                }
            },
            {
                adMobService?.buyPremium(AD_POSITION) { _ ->
                    adSource = 4
                    container.visibility = View.GONE
                    getCellNotifier().notifyCellChanged(this@AdvertisingCell)
                }
            }
        )
        if (guideView != null) {
            // 高度自适应, 水平方向加 16dp margin, topMargin 取 section 间距
            val density = container.resources.displayMetrics.density
            // Converts 16dp to pixels with rounding; for example, at density 2.75 this gives 16 ×
            // 2.75 + 0.5 = 44.5, which truncates to 44.
            val cellMarginPx = (16f * density + 0.5f).toInt()
            val topMarginPx = TabCellViewHolder.Companion.getCellStyle()
                .getSectionSpace(container.context)
                .toInt()
            val lp = ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                marginStart = cellMarginPx
                marginEnd = cellMarginPx
                topMargin = topMarginPx
            }
            container.addView(guideView, lp)
        } else {
            // 拿不到 view 时退回普通 banner
            bindAdvertisementBanner(container)
        }
    }

    private fun bindAdvertisementBanner(container: ViewGroup) {
        val adView = advertisementService?.getAdView(container.context, AD_POSITION_LEGACY)
        if (adView != null) {
            applySectionPadding(adView, container.context)
            container.addView(adView)
        }
    }

    /**
     * Only the top padding is replaced, with the section space; the left, right and bottom
     * paddings are kept.
     */
    private fun applySectionPadding(view: View, context: Context) {
        val paddingTop = TabCellViewHolder.Companion.getCellStyle()
            .getSectionSpace(context).toInt()
        view.setPadding(
            view.paddingLeft,
            paddingTop,
            view.paddingRight,
            view.paddingBottom
        )
    }

    /**
     * When the source is undecided (0), the cell is still shown as long as either service exists;
     * its container stays empty until a decision arrives.
     */
    override suspend fun shouldShow(): Boolean {
        // 平板不展示广告
        if (ThingPadUtil.isPad()) return false
        if (adSource == 4) return false
        return advertisementService != null || adMobService != null
    }

    override fun onResume() {
        super.onResume()
        // A new decision is requested on every resume, so a change in consent or premium status
        // takes effect when the page returns.
        resolveAdSource()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The listener and banner are released using the same AD_POSITION they were registered
        // with.
        adMobService?.removeConfigChangeListener(AD_POSITION, configChangeListener)
        adMobService?.releaseBanner(AD_POSITION)
        bannerContainer = null
    }
}
