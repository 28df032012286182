package com.calverex.smart.advertisement.admob.api

import android.content.Context
import android.view.View
import com.calverex.smart.advertisement.admob.api.bean.AdBannerSizeStrategy
import com.calverex.smart.advertisement.admob.api.bean.AdSourceDecision
import com.calverex.smart.api.service.MicroService

/**
 * Ad contract keyed by posCode. All members are abstract except createAdView, which returns null
 * unless overridden. Overrides of requestUmpConsentFromGuide inherit its null callback default and
 * cannot restate it. decideAdSource always yields an AdSource, with config optional.
 * queryAdEligibility may report null instead of true or false.
 */
abstract class AbsAdMobService : MicroService() {

    /**
     * 查询指定广告位是否有可用广告
     */
    abstract fun queryAdEligibility(posCode: String, callback: ((Boolean?) -> Unit)?)

    /**
     * 请求隐私授权
     */
    abstract fun requestUmpConsentFromGuide(posCode: String, callback: ((Boolean) -> Unit)? = null)

    /**
     * 广告投放决策：判断使用 ADMOB / UMP_GUIDE / LEGACY
     */
    abstract fun decideAdSource(posCode: String, callback: (AdSourceDecision) -> Unit)

    /**
     * 预热广告位（预加载）
     */
    abstract fun preloadAd(posCode: String)

    /**
     * 广告是否开启
     */
    abstract fun isAdEnabled(): Boolean

    /**
     * 获取 Banner 广告视图
     */
    abstract fun createBannerView(context: Context, posCode: String, sizeStrategy: AdBannerSizeStrategy, adMobListener: IAdMobListener): View?

    /**
     * 广告被 Close/Skip 后的回调（可选）
     */
    abstract fun setOnDismissListener(listener: ((posCode: String?) -> Unit)?)

    /**
     * 注册广告配置变更监听
     */
    abstract fun registerConfigChangeListener(posCode: String, listener: IAdMobConfigChangeListener)

    /**
     * 取消注册广告配置变更监听
     */
    abstract fun unregisterConfigChangeListener(posCode: String, listener: IAdMobConfigChangeListener)

    /**
     * 拉取广告配置
     */
    abstract fun fetchAdConfig(posCode: String, pid: String, callback: IAdMobConfigCallback)

    /**
     * 按 posCode 创建对应的广告 UI。
     *
     * @param context 上下文
     * @param posCode 广告位标识
     * @param onCtaClick CTA 点击回调
     * @param onCloseClick 关闭按钮点击回调
     * @return 渲染好的 View，若不支持则返回 null
     */
    open fun createAdView(
        context: Context,
        posCode: String,
        onCtaClick: () -> Unit,
        onCloseClick: () -> Unit
    ): View? = null
}
