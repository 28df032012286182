/*
 * Android Service that ties the singleton TAAIRecommendationService to its own lifetime. onCreate
 * initializes the singleton with the application context and starts watching the process
 * lifecycle. onDestroy stops watching and then shuts the singleton down. Binding returns a binder
 * whose getService hands out that same singleton, and the singleton is flushed each time the whole
 * process moves to the background.
 */
package com.calverex.smart.thingappai.recommendationservice.core

import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.IBinder
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import com.calverex.smart.thingappai.util.OnAppAiDevOpRecLog

/**
 * APP 级推荐服务。
 *
 * - 通过 bindService 建立 Binder 连接以获取 TAAIRecommendationService。
 * - 创建时初始化 TAAIRecommendationService，销毁时释放。
 */
class TAAIRecommendationAndroidService : Service() {

    /**
     * Binder，用于通过 bindService 拿到 TAAIRecommendationService 引用。
     */
    inner class RecommendationBinder : Binder() {
        /**
         * Returns the shared instance rather than a per-binding object, so all bound clients reach
         * the same service.
         */
        fun getService(): TAAIRecommendationService = TAAIRecommendationService.instance
    }

    private val binder = RecommendationBinder()

    /**
     * 进程前后台状态监听：退后台时立即 flush。
     */
    private val processLifecycleObserver = object : DefaultLifecycleObserver {
        // ProcessLifecycleOwner calls this when the app as a whole leaves the foreground, not when
        // a single activity stops.
        override fun onStop(owner: LifecycleOwner) {
            OnAppAiDevOpRecLog.info("TAAIRecommendationAndroidService process moved to background, flush")
            TAAIRecommendationService.instance.flush()
        }
    }

    override fun onBind(intent: Intent): IBinder {
        return binder
    }

    override fun onCreate() {
        super.onCreate()
        OnAppAiDevOpRecLog.debug("TAAIRecommendationAndroidService onCreate")
        // Passes the application context, so the singleton does not hold on to this Service.
        TAAIRecommendationService.instance.initialize(applicationContext)
        // 监听进程前后台切换，退后台时立即上报
        ProcessLifecycleOwner.get().lifecycle.addObserver(processLifecycleObserver)
    }

    override fun onDestroy() {
        OnAppAiDevOpRecLog.warn("TAAIRecommendationAndroidService onDestroy")
        // The observer is removed before shutdown, so a later background event cannot flush a
        // service that has already shut down.
        ProcessLifecycleOwner.get().lifecycle.removeObserver(processLifecycleObserver)
        TAAIRecommendationService.instance.shutdown()
        super.onDestroy()
    }

    companion object {
    }
}
