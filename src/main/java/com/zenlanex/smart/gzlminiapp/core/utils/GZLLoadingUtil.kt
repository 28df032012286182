/*
 * Opens a mini app from a launch Bundle and decides whether and when a loading activity appears.
 * openMiniApp and openMiniAppFromBundle copy the bundle into fields and a MiniAppLaunchParams,
 * then run either the check-based path (openMiniAppWithCheck) or the launcher path
 * (launchMiniAppV2). Both paths record the launch, reset loadingShown, and call
 * scheduleDelayedLoading when the start is not immediate. Failed check results go to the loading
 * page as a delayed error event and to the lifecycle listeners. Callers that wait on loading
 * register through whenLoadingFinished, and all timers share one main-looper Handler that release
 * clears.
 */
package com.zenlanex.smart.gzlminiapp.core.utils

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import androidx.annotation.MainThread
import com.zenlanex.smart.gzlminiapp.core.api.utils.Loggable
import com.zenlanex.smart.gzlminiapp.core.api.utils.Tag
import com.zenlanex.smart.gzlminiapp.core.app.GZLMiniAppManager
import com.zenlanex.smart.gzlminiapp.core.app.MiniApp
import com.zenlanex.smart.gzlminiapp.core.bean.MiniAppInfo
import com.zenlanex.smart.gzlminiapp.core.check.BaseEntranceCheck
import com.zenlanex.smart.gzlminiapp.core.check.CheckAction
import com.zenlanex.smart.gzlminiapp.core.check.GZLCheckResult
import com.zenlanex.smart.gzlminiapp.core.check.GZLEntranceCheckInstant
import com.zenlanex.smart.gzlminiapp.core.check.GZLMainEntranceCheck
import com.zenlanex.smart.gzlminiapp.core.codeconfig.GZLCodeConfig
import com.zenlanex.smart.gzlminiapp.core.env.GZLConstantEnv
import com.zenlanex.smart.gzlminiapp.core.event.LoadingPageCloseEvent
import com.zenlanex.smart.gzlminiapp.core.event.LoadingPageShowErrorEvent
import com.zenlanex.smart.gzlminiapp.core.event.LoadingPageShowErrorModel
import com.zenlanex.smart.gzlminiapp.core.launcher.MiniAppLauncher
import com.zenlanex.smart.gzlminiapp.core.resource.MiniAppExtraInfo
import com.zenlanex.smart.gzlminiapp.core.resource.MiniAppLaunchParams
import com.zenlanex.smart.gzlminiapp.core.tangram.GZLMiniAppGrayRule
import com.zenlanex.smart.gzlminiapp.core.thread.ThreadPoolManager
import com.zenlanex.smart.gzlminiapp.core.track.GZLMiniAppTrackUtils
import com.zenlanex.smart.gzlminiapp.core.view.GZLLoadingActivity
import com.zenlanex.smart.gzlminiapp.smart_api.GZLWrapper
import com.zenlanex.smart.gzlminiapp.smart_api.adapter.LogType
import com.zenlanex.smart.gzlminiapp.webview.web.WebViewPool
import com.calverex.android.eventbus.ThingLiveBus
import com.calverex.smart.asynclib.schedulers.ThreadEnv
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicBoolean

/**
 * A single shared instance holds the state of the current launch, so each new launch overwrites
 * the fields of the previous one.
 */
class GZLLoadingUtil() : Loggable by Tag("GZLLoadingUtil") {

    /**
     * Set by openMiniAppFromBundle; if it is still null, openWithGrayRule does nothing on the
     * launcher path.
     */
    var launchParams: MiniAppLaunchParams? = null

    /**
     * The last launch bundle. showLoadingActivity refuses to run while it is null.
     */
    var bundle: Bundle? = null
    var miniAppId: String? = null
    var channelId: String? = null
    var extraId: String? = null
    /**
     * Filled by parseLaunchParams. openMiniAppWithCheck dereferences it with !!, so parsing must
     * happen before that call.
     */
    private var devType: Int? = null
    var productId: String? = null
    var timestamp: Long = 0
    var miniprogramVersion: String? = null
    /**
     * parseLaunchParams defaults this to true when the key is absent.
     */
    private var ignoreAiPtChannelCache = false
    var miniappPreToken: String? = null
    var miniAppInfo: MiniAppInfo? = null

    /**
     * Non-null while a flush is posted; whenLoadingFinished then queues callbacks instead of
     * invoking them.
     */
    var pendingFlushTask: Runnable? = null
    /**
     * The delayed show posted by scheduleDelayedLoading, kept so that cancelShowTask can remove
     * it.
     */
    private var pendingShowTask: Runnable? = null
    /**
     * Recomputed by updateLoadingDelay just before each flush is posted.
     */
    private var delayMillis: Long = 300
    private var mainHandler: Handler = Handler(Looper.getMainLooper())
    /**
     * Set true only after the loading activity is started; cleared at each launch and on the close
     * event.
     */
    val loadingShown = AtomicBoolean(false)

    /**
     * Registers the close observer on the main thread when the object is built; it is never
     * removed.
     */
    init {
        ThreadEnv.mainThread().execute { observeLoadingClose() }
    }

    /**
     * Entries may be null and are skipped on flush; the list is cleared on flush, cancel and
     * release.
     */
    private val pendingCallbacks = mutableListOf<((Boolean) -> Unit)?>()

    companion object {
        private var instance: GZLLoadingUtil? = null
        // Built eagerly when the companion initialises, so requireInstance always returns this
        // same object.
        private val sharedInstance: GZLLoadingUtil = getOrCreateInstance()

        @JvmStatic
        fun requireInstance(): GZLLoadingUtil = sharedInstance

        // Double-checked locking; because the only caller is the companion initialiser, instance
        // is null on that first call.
        private fun getOrCreateInstance(): GZLLoadingUtil {
            if (instance == null) {
                synchronized(GZLLoadingUtil::class.java) {
                    if (instance == null) {
                        instance = GZLLoadingUtil()
                    }
                }
            }
            return instance!!
        }
    }

    /**
     * 如果命中灰度，使用新启动流程
     */
    fun openWithGrayRule(activity: Activity) {
        // Both branches pass isRetry = true, so the already-running check is skipped and the
        // launch is recorded again.
        val isHitGrayRule = GZLMiniAppGrayRule.queryGrayByTangram()
        if (isHitGrayRule) {
            launchParams?.let {
                launchMiniAppV2(it, activity, isRetry = true)
            }
        } else {
            openMiniAppWithCheck(activity, isRetry = true)
        }
    }

    /**
     * 根据路由类型设置加载延迟时间
     */
    fun updateLoadingDelay() {
        val routeName = bundle?.getString("routeName")
        // For example, routeName "addIDEMiniApp" gives 1000 ms; any other value, or a missing
        // bundle, gives 300 ms.
        delayMillis = if (routeName == "addMiniApp" || routeName == "addIDEMiniApp") 1000L else 300L
    }

    /**
     * 为 miniApp 设置启动参数
     */
    fun applyLaunchParams(activity: Activity, miniApp: MiniApp) {
        miniApp.context(activity)
        miniApp.launchOptions(bundle)
        // The live bundle goes to launchOptions, while a cloned Bundle is stored as the origin.
        miniApp.setOriginLaunchBundle(bundle?.clone() as? Bundle)
        miniApp.bindMiniAppId(miniAppId)
        miniApp.setChannelId(channelId)
        miniApp.setProductId(productId)
        miniApp.setIgnoreAiPtChannelCache(ignoreAiPtChannelCache)
        miniApp.setExtraId(extraId)
        // A devType that was never parsed falls back to 1.
        miniApp.setDevType(devType ?: 1)
        miniApp.setOpenState(0)
        // Bundle.getLong returns 0 for a missing key; a null bundle passes null instead.
        miniApp.setGroupId(bundle?.getLong("groupId"))
        miniApp.setMiniAppTransition(bundle?.getString("miniAppTransition", ""))
        GZLMiniAppManager.getInstance().updateMiniAppLaunchInfo(miniApp, bundle)
    }

    /**
     * 实际显示 Loading Activity
     */
    fun showLoadingActivity(activity: Activity) {
        // Stops a second loading activity from starting while one is shown, or when no launch
        // bundle exists.
        if (bundle == null || loadingShown.get()) {
            if (isEnabled(LogType.W)) {
                logW("Failed to show MiniApp loading activity: $bundle, $loadingShown")
            }
            return
        }
        // The flush is posted before the activity starts, so callbacks registered from now on wait
        // delayMillis and then receive true.
        scheduleCallbackFlush()
        GZLLoadingActivity.start(activity, bundle!!)
        loadingShown.set(true)
        if (isEnabled(LogType.I)) {
            logI("Show MiniApp loading activity")
        }
    }

    /**
     * 显示 Loading Activity；已有预加载信息时按设备性能延迟显示（高性能设备 500ms，否则不延迟）
     */
    fun scheduleDelayedLoading(activity: Activity, miniAppId: String?, channelId: String?, miniAppPagePath: String?) {
        // Ids missing from the caller are filled from the code config that the bundle's uniqueCode
        // points to.
        val uniqueCode = bundle?.getString("uniqueCode") ?: ""
        val configItem = GZLCodeConfig.getCodeConfig(uniqueCode).data

        // For example, an empty miniAppId with a config item present uses the config's
        // miniprogramId; a non-empty one is kept as given.
        val needMiniId = if (TextUtils.isEmpty(miniAppId) && configItem != null) {
            configItem.miniprogramId
        } else {
            miniAppId
        }

        val needChannelId = if (TextUtils.isEmpty(channelId) && configItem != null) {
            configItem.channelId
        } else {
            channelId
        }

        val preInfo = GZLMiniAppUtil.getPreloadInfo(
            needMiniId ?: "",
            needChannelId ?: "",
            miniAppPagePath ?: ""
        )

        // Without preload info the loading is shown at once; with it, the show is deferred.
        if (preInfo == null) {
            showLoadingActivity(activity)
            return
        }

        // 延迟后再显示loading
        val weakRef = WeakReference(activity)
        pendingShowTask = Runnable {
            showLoadingAfterDelay(weakRef)
        }
        pendingShowTask?.let {
            // A HIGH device level waits 500 ms. Any other level posts with 0 ms, which still runs
            // on a later main-loop turn.
            val deviceLevel = getDeviceDelay(activity)
            mainHandler.postDelayed(it, deviceLevel)
        }
    }

    /**
     * Removes the deferred show, if any, so that it never fires.
     */
    fun cancelShowTask() {
        pendingShowTask?.let { mainHandler.removeCallbacks(it) }
        pendingShowTask = null
    }

    /**
     * 启动小程序（走老流程，带入口校验）
     */
    fun openMiniAppWithCheck(activity: Activity, isRetry: Boolean = false) {
        val uniqueCode = bundle?.getString("uniqueCode")

        // A first attempt for an app that is already running is dropped; every other attempt is
        // recorded as launching.
        if (!isRetry && GZLMiniAppManager.getInstance()
                .isMiniAppRunning(
                    miniAppId,
                    extraId,
                    uniqueCode
                )
        ) {
            logE("---miniApp is already running---,return ")
            return
        } else {
            GZLMiniAppManager.getInstance()
                .recordLaunchingMiniApp(
                    miniAppId,
                    extraId,
                    uniqueCode
                )
        }
        // 重置loading标记
        loadingShown.set(false)

        // 尝试从 MiniAppCacheUtil 获取缓存的 MiniApp 实例
        var miniApp: MiniApp? = null
        var cacheUsed = false
        // 扫码进入的情况 提前把miniappId和channelId查出来
        val configItem = if (uniqueCode != null) {
            GZLCodeConfig.getCodeConfig(uniqueCode).data
        } else null

        // For code entries with no explicit miniAppId, the cache is looked up by the config's id.
        val tempMiniAppId = if (miniAppId.isNullOrEmpty()) configItem?.miniprogramId else miniAppId
        val cache = MiniAppCacheUtil.getInstance().getCachedMiniApp(tempMiniAppId, extraId)
        val cachedApp = cache?.getMiniApp()
        if(cachedApp != null && cache != null) {
            val jumpType = cache.getJumpType(bundle)
            // A non-zero jump type means the cached instance cannot serve this bundle: it is
            // tracked, evicted and noted on the stack, and a fresh app is created.
            if (jumpType != 0) {
                GZLMiniAppTrackUtils.trackCacheInvalid(cachedApp, jumpType)
                // 缓存不可用，丢弃缓存实例，重新创建。
                MiniAppCacheUtil.getInstance().removeCachedMiniApp(cache)
                MiniAppStackUtil.getInstance(this.miniAppId, this.extraId).record("invalidCachedMiniApp")
            } else {
                cacheUsed = true
                miniApp = cachedApp
            }
        }
        if (miniApp == null) {
            // Fields are used when miniAppId is set and either channelId is set or there is no
            // uniqueCode. For example, miniAppId "a", channelId "" and uniqueCode "c" falls to the
            // config branch, and falls back to the fields again if no config item exists.
            miniApp = if(!miniAppId.isNullOrEmpty()
                && (!channelId.isNullOrEmpty()
                || bundle?.getString("uniqueCode").isNullOrEmpty())) {
                GZLMiniAppManager.getInstance().createMiniApp(
                    miniAppId, channelId, ignoreAiPtChannelCache,
                    devType!!, productId
                )
            } else {
                if (configItem != null) {
                    GZLMiniAppManager.getInstance().createMiniApp(
                        configItem.miniprogramId,
                        configItem.channelId, ignoreAiPtChannelCache,
                        devType!!, productId
                    )
                } else {
                    GZLMiniAppManager.getInstance().createMiniApp(
                        miniAppId, channelId, ignoreAiPtChannelCache,
                        devType!!, productId
                    )
                }
            }
        }
        // createMiniApp can return null, and the launch stops here without showing loading.
        if (miniApp == null) {
            logE("GZLLoadingUtil.openMiniApp,activity == null || bundle == null,return")
            return
        }
        // 上报小程序打开事件（内部调用）
        GZLMiniAppTrackUtils.trackMiniAppOpen(miniApp)
        // 设置启动入参
        applyLaunchParams(activity, miniApp)

        // 流程2：校验 checkBuilder
        val checkBuilder = BaseEntranceCheck.CheckBuilder.newBuilder(miniApp)
        checkBuilder.setProductId(productId)
            .setTimestamp(timestamp)
            .setPreToken(miniappPreToken)
            .setMiniAppInfo(miniAppInfo)
            .setMiniprogramVersion(miniprogramVersion)
        // The check may return an immediate action, and later results arrive through the callback.
        // If no entrance check is registered, the result is null and no loading is scheduled.
        val checkResult =
            GZLEntranceCheckInstant.getEntranceCheck()?.check(checkBuilder) { checkResult ->
                handleCheckResult(checkResult as GZLCheckResult<Any>?)
            }
        // 未使用缓存且校验处于等待状态时，显示loading
        if (!cacheUsed && checkResult == CheckAction.WAITING) {
            val currentMiniAppId = this.miniAppId ?: ""
            val currentChannelId = this.channelId ?: ""
            val currentPagePath = bundle?.getString("miniPagePath") ?: ""
            scheduleDelayedLoading(activity, currentMiniAppId, currentChannelId, currentPagePath)
        }
    }

    /**
     * 使用新流程（MiniAppLauncher）启动小程序
     */
    fun launchMiniAppV2(
        launchParams: MiniAppLaunchParams,
        activity: Activity,
        isRetry: Boolean = false
    ) {
        val uniqueCode = bundle?.getString("uniqueCode")
        // Same running check and recording as the check-based path.
        if (!isRetry && GZLMiniAppManager.getInstance().isMiniAppRunning(miniAppId, extraId, uniqueCode)) {
            logE("---miniApp is already running---,return ")
            return
        } else {
            GZLMiniAppManager.getInstance().recordLaunchingMiniApp(miniAppId, extraId, uniqueCode)
        }

        // 重置loading标记
        loadingShown.set(false)

        // The first lambda receives the created MiniApp: it preloads WebViews on the main thread,
        // applies launch params and tracks the open. The second lambda reports check results.
        val launched = MiniAppLauncher().launch(
            activity,
            launchParams,
            { miniApp ->
                // 流程1：初始化WebView池
                ThreadPoolManager.runOnMainThread { WebViewPool.getInstance().preloadWebView() }
                // 流程4：传入启动参数
                applyLaunchParams(activity, miniApp)
                // 上报小程序打开事件（内部调用）
                GZLMiniAppTrackUtils.trackMiniAppOpen(miniApp)
            },
            { checkResult ->
                handleCheckResult(checkResult as GZLCheckResult<Any>?)
            }
        )
        // A false return means the launch is still pending, so the loading page is scheduled just
        // as for a WAITING check.
        if (!launched) {
            val currentMiniAppId = this.miniAppId ?: ""
            val currentChannelId = this.channelId ?: ""
            val currentPagePath = bundle?.getString("miniPagePath") ?: ""
            scheduleDelayedLoading(
                activity,
                currentMiniAppId,
                currentChannelId,
                currentPagePath
            )
        }
    }

    /**
     * 处理启动校验结果，校验失败时发送错误事件
     */
    fun handleCheckResult(checkResult: GZLCheckResult<Any>?) {
        // Shadows the field and is read from the bundle, defaulting to an empty string when the
        // key is missing.
        val miniAppId = bundle?.getString(
            "miniAppId", ""
        )
        if (checkResult != null && !checkResult.isSuccess) {
            // The error event is posted 1000 ms later on the shared handler, so release() drops it
            // if it runs first. Lifecycle listeners are told immediately.
            mainHandler.postDelayed({
                ThingLiveBus.of(LoadingPageShowErrorEvent::class.java).showError().send(
                    LoadingPageShowErrorModel(
                        miniAppId,
                        extraId,
                        checkResult
                    )
                )
            }, 1000)
            MiniAppLifeCycleListenerManager.getInstance().onLaunchError(
                miniAppId, bundle, checkResult.errorCode, checkResult.errorMessage
            )
        }
    }

    /**
     * 解析启动参数为 MiniAppLaunchParams 类
     */
    fun parseLaunchParams(bundle: Bundle): MiniAppLaunchParams {
        // Parsing also overwrites the instance fields, which the later launch steps read. Missing
        // string keys become an empty string, except the pre-token, which becomes null.
        miniAppId = bundle.getString("miniAppId", "")
        channelId = bundle.getString("aiPtChannel", "")
        ignoreAiPtChannelCache = bundle.getBoolean("ignoreAiPtChannelCache", true)
        extraId = bundle.getString("extraId", "")
        devType = bundle.getInt("devType", 1)
        productId = bundle.getString("productId", "")
        miniappPreToken = bundle.getString("miniapp_pre_token", null)
        timestamp = bundle.getLong("timestamp", 0)
        miniprogramVersion = bundle.getString("miniprogramVersion", "")

        val uniqueCodeStr = bundle.getString("uniqueCode")

        val deviceType = devType ?: 1

        GZLConstantEnv.getInstance().setDevType(deviceType)

        // For device type 3, extraId is used as a device if that device exists, otherwise groupId
        // is used as a group, otherwise there is no extra. Other types use a non-empty uniqueCode
        // as an entry code.
        val miniAppExtraInfo = if (3 == deviceType) {
            val devId = extraId
            val groupId = bundle.getLong("groupId")
            when {
                GZLWrapper.isDeviceExist(devId) -> {
                    // Reached only when isDeviceExist accepted devId; a null devId here throws.
                    MiniAppExtraInfo.DeviceExtra(devId ?: throw IllegalArgumentException("Required value was null."))
                }
                GZLWrapper.isGroupExist(groupId) -> {
                    MiniAppExtraInfo.GroupExtra(groupId)
                }
                else -> null
            }
        } else {
            if (uniqueCodeStr != null && uniqueCodeStr.isNotEmpty()) {
                MiniAppExtraInfo.EntryCodeExtra(uniqueCodeStr)
            } else {
                null
            }
        }

        return MiniAppLaunchParams(
            bundle,
            miniAppId,
            extraId,
            miniprogramVersion,
            deviceType,
            miniAppExtraInfo,
            uniqueCodeStr,
            channelId,
            ignoreAiPtChannelCache,
            bundle.getString("path"),
            miniappPreToken,
            productId,
            bundle.getLong("panelLaunchTime"),
            )
    }

    /**
     * 根据设备性能返回延迟时间
     */
    fun getDeviceDelay(context: Context): Long {
        val level = DeviceUtil.getDeviceLevel(context)
        return when (level) {
            DeviceUtil.LEVEL.HIGH -> 500L
            else -> 0L
        }
    }

    // ============ 回调管理 ============

    /**
     * 强制移除回调
     */
    fun cancelCallbackFlush() {
        // Queued callbacks are discarded without being invoked.
        pendingCallbacks.clear()
        pendingFlushTask?.let { mainHandler.removeCallbacks(it) }
        pendingFlushTask = null
    }

    /**
     * 延迟执行待处理回调
     */
    fun scheduleCallbackFlush() {
        // Replaces the stored task reference, and the delay is recomputed from the current
        // bundle's route before posting.
        pendingFlushTask = Runnable { notifyAndClearCallbacks() }
        pendingFlushTask?.let {
            updateLoadingDelay()
            mainHandler.postDelayed(it, delayMillis)
        }
    }

    /**
     * 注册加载完成时的回调
     */
    fun whenLoadingFinished(navigatorCallback: ((loadingShown: Boolean) -> Unit)?) {
        // With no flush pending, the callback runs at once with the current flag. A pending
        // deferred show is cancelled first, so the loading page will not appear after the caller
        // has moved on.
        if (pendingFlushTask == null) {
            cancelShowTask()
            navigatorCallback?.invoke(loadingShown.get())
        } else {
            pendingCallbacks.add(navigatorCallback)
        }
    }

    /**
     * 执行并清空所有待处理回调
     */
    fun notifyAndClearCallbacks() {
        // Every callback gets the same flag value. cancelCallbackFlush then nulls
        // pendingFlushTask, so later registrations run immediately.
        pendingCallbacks.forEach { callback ->
            callback?.invoke(loadingShown.get())
        }
        pendingCallbacks.clear()
        cancelCallbackFlush()
    }

    /**
     * Clears callbacks, both tasks and every message on the shared handler, including pending
     * error events.
     */
    fun release() {
        cancelCallbackFlush()
        cancelShowTask()
        mainHandler.removeCallbacksAndMessages(null)
        pendingCallbacks.clear()
    }

    fun resetLoadingFlag() {
        loadingShown.set(false)
    }

    /**
     * When the loading page closes, the flag is cleared so the next show is allowed, and any
     * deferred show is dropped.
     */
    private fun observeLoadingClose() {
        ThingLiveBus.of(LoadingPageCloseEvent::class.java).close()
            .observeForever {
                if (isEnabled(LogType.I)) {
                    logI("Received LoadingPageCloseEvent")
                }
                loadingShown.set(false)
                cancelShowTask()
            }
    }

    /**
     * 根据灰度选择走新启动流程或旧流程
     * @param activity 用于启动小程序loading
     * @param bundle  启动小程序参数
     * @param canUseNewLauncher 入口使用，是否可走正式入口新流程
     */
    fun openMiniAppFromBundle(activity: Activity, bundle: Bundle?, canUseNewLauncher: Boolean) {
        // The open time is stamped before the null check, so it is recorded even for an aborted
        // open.
        MiniAppPerformanceDataUtil.getInstance().setOpenStartTime(System.currentTimeMillis())
        if (bundle == null) {
            logE("GZLLoadingUtil.openMiniApp,activity == null || bundle == null,return")
            return
        }
        this.bundle = bundle
        // Parsing must come before either path, because both read the fields it sets.
        launchParams = parseLaunchParams(bundle)
        //是否可以走新的流程，判断灰度
        if (canUseNewLauncher && GZLMiniAppGrayRule.queryGrayByTangram()) {
            launchMiniAppV2(launchParams!!, activity)
        } else {
            openMiniAppWithCheck(activity)
        }
        // Runs after either path, including when that path returned early because the app was
        // already running.
        MiniAppOpenedCacheDataUtil.getInstance().onMiniAppOpened()
    }

    /*
    * 代码入口，已登录时才可走新启动流程
    * */
    @MainThread
    fun openMiniApp(activity: Activity, bundle: Bundle?) {
        // Installs the main entrance check that openMiniAppWithCheck uses, and allows the launcher
        // path only when a non-empty uid exists.
        GZLEntranceCheckInstant.setEntranceCheck(GZLMainEntranceCheck())
        openMiniAppFromBundle(activity, bundle, !TextUtils.isEmpty(GZLWrapper.getUid()))
    }

    private fun showLoadingAfterDelay(activityRef: WeakReference<Activity>) {
        activityRef.get()?.let { activity ->
            showLoadingActivity(activity)
        }
        // Clears pendingShowTask after it has run, so whenLoadingFinished does not try to cancel a
        // finished task.
        this.cancelShowTask()
    }
}
