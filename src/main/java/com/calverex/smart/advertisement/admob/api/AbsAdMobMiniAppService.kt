/*
 * Defines the abstract ad contract that a mini-app service, built as a MicroService, must fulfil.
 * Subclasses decide how ads are configured, loaded, shown and released. Callers register listeners
 * and a pid first, then call initAds and loadAds, and later call releaseAds. The contract also
 * covers reporting the business source and scheduling check-in reminders.
 */
package com.calverex.smart.advertisement.admob.api

import android.app.Activity
import android.content.Context
import android.view.View
import com.calverex.smart.api.service.MicroService

/**
 * IAdLoadCallback declares no members, so load results must be read through its implementations.
 */
abstract class AbsAdMobMiniAppService : MicroService() {
    /**
     * 广告加载结果回调。
     */
    interface IAdLoadCallback

    /**
     * 配置广告 Pid。
     */
    abstract fun setPid(pid: String?)

    /**
     * 注册原生广告监听器。
     */
    abstract fun setNativeAdListener(listener: IAdMobNativeAdListener?)

    /**
     * 注册激励广告监听器。
     */
    abstract fun setRewardedListener(listener: IAdMobRewardedListener?)

    /**
     * 注册激励广告播放流程监听器。
     */
    abstract fun setRewardedPlayFlowListener(listener: IRewardedPlayFlowListener?)

    /**
     * 加载广告位列表。
     */
    abstract fun loadAds(posCodes: List<String>, callback: IAdLoadCallback)

    /**
     * 初始化广告。
     */
    abstract fun initAds()

    /**
     * 释放广告资源。
     */
    abstract fun releaseAds()

    /**
     * 创建 BannerView。
     */
    abstract fun createBannerView(context: Context): View?

    /**
     * 上报业务来源。
     */
    abstract fun reportBizSource(bizCode: String, source: String)

    /**
     * 判断是否支持广告模块。
     */
    abstract fun isAdSupported(): Boolean

    /**
     * 添加签到提醒。
     */
    abstract fun addCheckInReminder(
        activity: Activity,
        startDate: Long,
        endDays: Int,
        title: String?,
        notes: String?,
        alarmMinutes: Int,
        callback: ICheckInReminderCallback
    )

}
