/*
 * Decides whether the AI assistant entry may appear and builds its views, using a chain of gates.
 * The pack config flag comes first, then the user switch, then IAP support, then a non-pad device,
 * and last a trial quota detail held in memory. Entry views, the bar container and styled bars are
 * only created when these gates pass, and route extras can be attached to a view after it is made.
 * The service also sends clicks to the chat page with a 1000 ms throttle and opens the points
 * commodity URL after a login guard. It keeps a lazily built panel agent cache and hands
 * show-style observers and stat events to shared helpers.
 */
package com.calverex.smart.ai.aiassistant

import android.content.Context
import android.os.Bundle
import android.view.View
import com.calverex.basic.pad.ThingPadUtil
import com.calverex.basic.split.LargeScreen
import com.calverex.smart.ai.aiassistant.homecard.observer.ActionCheckLogic
import com.calverex.smart.ai.aiassistant.repo.AIBarShowStyleObserverManager
import com.calverex.smart.ai.aiassistant.repo.AIChatEntryDisplayModeCache
import com.calverex.smart.ai.aiassistant.repo.AIQuotaDetailMemoryRepo
import com.calverex.smart.ai.aiassistant.repo.AISwitchRepo
import com.calverex.smart.ai.aiassistant.ui.notify.MediaGenTaskNoticeManager
import com.calverex.smart.ai.aiassistant.ui.notify.PptTaskSuccessNoticeManager
import com.calverex.smart.ai.aiassistant.ui.view.AIHomeEntryView
import com.calverex.smart.ai.aiassistant.ui.view.AIPlusMenuView
import com.calverex.smart.ai.aiassistant.ui.view.InnerAIBarView
import com.calverex.smart.ai.aiassistant.ui.view.InnerFloatAIBarLayout
import com.calverex.smart.ai.aiassistant.util.AiIapEntrySupport
import com.calverex.smart.ai.aiassistant.util.AiStatUtils
import com.calverex.smart.ai.aiassistant.util.AiTemporaryUserActionHelper
import com.calverex.smart.ai.aiassistant.util.DeviceController
import com.calverex.smart.ai.aiassistant.util.HttpsFileDownloadHelper
import com.calverex.smart.ai.aiassistant.util.PanelAgentInfoCache
import com.calverex.smart.ai.assistant.api.AIAssistantEnableService
import com.calverex.smart.ai.assistant.api.AIBarShowStyleChangeObserver
import com.calverex.smart.ai.assistant.data.AIBarShowStyle
import com.calverex.smart.ai.assistant.data.AIBarSupportSource
import com.calverex.smart.ai.assistant.data.MiniAppAIBarSource
import com.calverex.smart.ai.assistant.data.PanelAgentInfo
import com.calverex.smart.ai.assistant.data.PanelAgentInfoOptions
import com.calverex.smart.ai.assistant.data.RNAIBarSource
import com.calverex.smart.ai.assistant.data.RNMiniAppAIBarSource
import com.calverex.smart.ai.assistant.view.AIBarView
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.api.router.UrlBuilder
import com.calverex.smart.api.router.UrlRouter
import com.calverex.smart.thingmodule_annotation.ThingService
import com.calverex.smart.thingpackconfig.PackConfig
import android.net.Uri

@ThingService
class AIAssistantEnableServiceImpl : AIAssistantEnableService() {

    /**
     * Time in ms of the last setSupportSource call that got past the throttle. It starts at 0, so
     * the first call always passes.
     */
    private var lastClickTime: Long = 0

    /**
     * Both task notice managers are registered as soon as an instance is built, before any method
     * is called.
     */
    init {
        PptTaskSuccessNoticeManager.register()
        MediaGenTaskNoticeManager.register()
    }

    /**
     * This is the base gate, and every other availability check here builds on it. It is false
     * when the pack key is missing.
     */
    override fun isAIBarAvailable(): Boolean {
        // 只要pack配置打开即可。
        val result = PackConfig.getBoolean("is_ai_assistant_support", false)
        L.i(TAG, "enableAssistant, is_ai_assistant_support: $result largeScreen=${LargeScreen.isLargeScreen()}")
        return result
    }

    override fun isAIBarEnabled(): Boolean {
        // The check stops early, so AISwitchRepo is only read when the pack flag is on.
        return isAIBarAvailable() && AISwitchRepo.getInstance().isEnabled()
    }

    /**
     * Returns true only when every gate passes. For example, a phone with the switch on and IAP
     * supported still returns false if the quota detail is missing or its pointsSource is anything
     * other than "TRIAL".
     */
    override fun isAIBarShowing(): Boolean {
        // 需同时满足：AIBar 可用、已开启、且 AIQuotaDetailMemoryRepo 的 detail 非空且 pointsSource=="TRIAL"
        if (!isAIBarEnabled()) return false
        // 需支持 AI IAP 入口
        if (!AiIapEntrySupport.isSupported()) return false
        // 平板禁止 AI 入口
        if (ThingPadUtil.isPad()) return false
        val detail = AIQuotaDetailMemoryRepo.getInstance().getQuotaDetail()
        // A null detail makes the left side null, which is not equal to "TRIAL", so the method
        // returns false.
        return detail?.pointsSource == "TRIAL"
    }

    override fun initAIBar(context: Context) {
    }

    override fun hideAIBar() {
        // Clearing the quota detail makes isAIBarShowing false, and launchAIAssistant finds no
        // URL, until the detail is filled again.
        AIQuotaDetailMemoryRepo.getInstance().clear()
    }

    override fun getShowStyle(): AIBarShowStyle {
        return AIChatEntryDisplayModeCache.getDisplayStyle()
    }

    /**
     * Unlike createEntryView, this does not check for a pad. It only requires the pack flag.
     */
    override fun getAIBarView(context: Context): AIBarView? {
        if (!isAIBarAvailable()) return null
        return InnerAIBarView(context, null, 0, 2)
    }

    override fun getAIBarMinHeight(context: Context): Int {
        return context.getResources().getDimensionPixelSize(com.calverex.smart.base.R.dimen.f0)
    }

    override fun createAIBarView(context: Context): View? {
        // Runs through the same availability and pad gates as createEntryView, with no placeholder
        // text.
        return createEntryView(context, null)
    }

    override fun createEntryView(context: Context, aiBarText: CharSequence?): View? {
        if (!isAIBarAvailable()) return null
        // 平板禁止 AI 入口
        if (ThingPadUtil.isPad()) return null

        // jumpExtras starts as null here. Callers can attach route params later through
        // onEntryViewAttached.
        return AIHomeEntryView(context).apply {
            this.aiBarPlaceholder = aiBarText
            this.jumpExtras = null
        }
    }

    override fun createEntryViewWithParams(
        context: Context,
        aiBarText: CharSequence?,
        routeParams: Bundle?,
    ): View? {
        if (!isAIBarAvailable()) return null
        // 平板禁止 AI 入口
        if (ThingPadUtil.isPad()) return null

        // The routeParams bundle is stored on the view as it is, without a copy here.
        return AIHomeEntryView(context).apply {
            this.aiBarPlaceholder = aiBarText
            this.jumpExtras = routeParams
        }
    }


    /**
     * Only AIHomeEntryView is updated and other views are ignored. Passing null clears any extras
     * set earlier.
     */
    override fun onEntryViewAttached(entryView: View, routeParams: Bundle?) {
        if (entryView is AIHomeEntryView) {
            entryView.jumpExtras = routeParams
        }
    }

    override fun getAIBarContainer(context: Context): View {
        return AIPlusMenuView(context)
    }

    override fun getAIBarTitle(context: Context): String {
        return context.getString(R.string.ai_bar_hint)
    }

    override fun createStyledAIBarView(
        context: Context,
        style: AIBarShowStyle
    ): AIBarView? {
        if (!isAIBarAvailable()) return null
        // The when has no else branch, so a new AIBarShowStyle case will not compile until it gets
        // a branch here.
        return when (style) {
            AIBarShowStyle.APPEND -> InnerAIBarView(context, null, 0, 2)
            AIBarShowStyle.FLOAT -> InnerFloatAIBarLayout(context)
        }
    }

    /**
     * Example: with lastClickTime at 4200, a call at 5000 has elapsed 800 and is dropped without
     * changing the timestamp, while a call at 5300 has elapsed 1100 and routes. The timestamp is
     * updated even when there is no top activity, so that click opens nothing.
     */
    override fun setSupportSource(source: Int) {
        val now = System.currentTimeMillis()
        val elapsed = now - lastClickTime
        if (elapsed > 1000) {
            lastClickTime = now
            DeviceController.getTopActivity()?.let { activity ->
                UrlRouter.execute(
                    UrlBuilder(activity, "ai_chat")
                        .putString("source", source.toString())
                )
            }
        }
        "throttle: now=$now, lastClickTime=$lastClickTime, elapsed=$elapsed"
    }

    /**
     * The cache is built on first use and is given this service.
     */
    private val panelAgentInfoCacheLazy = lazy { PanelAgentInfoCache(this) }
    private val panelAgentInfoCache by panelAgentInfoCacheLazy

    /**
     * 拉取 Panel 侧 Agent 数据，以单个 [PanelAgentInfo] 回调返回。
     */
    override fun fetchPanelAgentInfo(pid: String, options: PanelAgentInfoOptions, callback: (PanelAgentInfo) -> Unit) {
        // The callback runs only for a non-null result, so a caller gets no reply when the query
        // yields null.
        panelAgentInfoCache.queryInfo(pid, options) { info -> info?.let(callback) }
    }

    /** 返回内存缓存的 Panel Agent 数据，未拉取则为 null */
    override fun getPanelAgentInfo(pid: String): PanelAgentInfo? {
        // Never triggers a fetch. It only returns what an earlier queryInfo stored.
        return panelAgentInfoCache.getCachedInfo(pid)
    }

    /**
     * 通过小程序路由打开入口
     */
    override fun showAIBar(context: Context) {
        // Opens the fixed mini-app route without checking any availability gate.
        UrlRouter.open(context, "thingSmart://miniApp?uniqueCode=entryazzdcysiejnuw")
    }

    /**
     * 打开积分商品链接，可附带 utm_rtid 参数
     */
    override fun launchAIAssistant(context: Context, utmRtId: String?) {
        // The block runs inside guardLogin, so opening the URL depends on that helper letting it
        // through.
        AiTemporaryUserActionHelper.guardLogin(context) {
            val detail = AIQuotaDetailMemoryRepo.getInstance().getQuotaDetail()
            val url = detail?.pointsCommodityUrl
            // A missing detail or an empty URL ends the block and nothing is opened.
            if (url.isNullOrEmpty()) return@guardLogin
            // 拼接 utm_rtid 参数
            val finalUrl = if (utmRtId.isNullOrEmpty()) {
                url
            } else {
                // buildUpon keeps the existing query. A URL with a=1 and utmRtId "x" becomes one
                // with a=1&utm_rtid=x, with the value encoded.
                val uri = Uri.parse(url)
                val builder = uri.buildUpon()
                    .appendQueryParameter("utm_rtid", utmRtId)
                builder.build().toString()
            }
            UrlRouter.open(context, finalUrl)
        }
    }

    override fun refreshAIBar() {
        // Refreshing only triggers HttpsFileDownloadHelper.refresh.
        HttpsFileDownloadHelper.refresh()
    }

    override fun registerShowStyleObserver(observer: AIBarShowStyleChangeObserver) {
        // Pair each registration with unregisterShowStyleObserver on the same instance, since both
        // go through the shared manager.
        AIBarShowStyleObserverManager.addObserver(observer)
    }

    override fun reportAIBarEvent(
        eventId: String,
        businessEventType: String,
        params: Map<String, Any?>
    ) {
        // Null values are dropped first, so the !! cannot throw. For example, a=1 with b=null is
        // reported as a=1 only.
        AiStatUtils.reportAiEvent(eventId, businessEventType, params.filterValues { it != null }.mapValues { it.value!! })
    }

    override fun unregisterShowStyleObserver(observer: AIBarShowStyleChangeObserver) {
        AIBarShowStyleObserverManager.removeObserver(observer)
    }

    override fun isSupportAIBarView(source: AIBarSupportSource): Boolean {
        if (!isAIBarAvailable()) {
            return false
        }
        
        // The when has no else branch. Only the mini-app source depends on its id, and both RN
        // sources always return true once the pack flag is on.
        return when (source) {
            is MiniAppAIBarSource -> {
                isMiniAppSupportAIBar(source.miniAppId)
            }
            is RNMiniAppAIBarSource,
            is RNAIBarSource -> {
                // RN 小程序和 RNAIBarView 默认支持 AIBar
                true
            }
        }
    }

    override fun isMiniAppSupportAIBar(miniAppId: String): Boolean {
        // 检查小程序是否支持 AIBar
        return InnerAIBarView.isSupportedMiniApp(miniAppId)
    }

    override fun notifyGuideTypeRefresh(guideType: String, bizSource: Int?) {
        // Passes the guide type and biz source straight to ActionCheckLogic.
        ActionCheckLogic.checkAndRefresh(guideType, bizSource)
    }
}
