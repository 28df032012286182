// Stand-in for the mini app engine's app object: one mini app the engine holds, with its page
// settings and the pages of its tab bar, if it has one; a launch makes a running copy of it (launchOptions) that a
// page container binds. No JS runtime stands behind it, so its service script counts as loaded at
// once and its page shows the app's name and page path.
package com.zenlanex.smart.gzlminiapp.core.app

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.TextView
import android.webkit.WebView
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.zenlanex.smart.gzlminiapp.core.api.IFunctionPageJSLifeCycle
import com.zenlanex.smart.gzlminiapp.core.api.IWebViewPage
import com.zenlanex.smart.gzlminiapp.core.api.bean.GZLBoardItem
import com.zenlanex.smart.gzlminiapp.core.bean.FunctionApp
import com.zenlanex.smart.gzlminiapp.core.bean.GZLMiniAppConfig
import com.zenlanex.smart.gzlminiapp.core.bean.MiniAppInfo
import com.zenlanex.smart.gzlminiapp.core.bean.MiniAppPageConfig
import com.zenlanex.smart.gzlminiapp.core.channel.MiniAppContext
import com.zenlanex.smart.gzlminiapp.core.constant.GZLConstants
import com.zenlanex.smart.gzlminiapp.script.runtime.channel.LightWeightMiniAppContext
import com.zenlanex.smart.gzlminiapp.webview.web.WebViewPool
import java.lang.ref.WeakReference
import java.util.concurrent.CopyOnWriteArrayList

class MiniApp @JvmOverloads constructor(
    miniAppId: String,
    uniqueCode: String? = null,
    name: String = miniAppId,
    private var statusBar: StatusBarConfig? = null,
    private var halfPage: HalfPageManager? = null,
    tabPages: List<String> = emptyList(),
) {
    var miniAppId: String = miniAppId
        private set
    var uniqueCode: String? = uniqueCode
        private set
    var name: String = name
        private set
    var tabPages: List<String> = tabPages
        private set
    var activity: Activity? = null
    var miniAppVersion: String? = null
    var versionType: Int = 0
    var launchBundle: Bundle? = null

    private var extraId: String? = null
    private var groupId = 0L
    private var devType = 1
    private var active = false
    private var contextType = 0
    private var serviceLoaded = false
    private var created = false
    private var boundPageId: String? = null
    private var boundPagePath: String? = null
    private var fragment: WeakReference<Fragment>? = null
    private val openedPages = HashSet<String>()
    private val serviceLoadedListeners = CopyOnWriteArrayList<OnServiceLoadedListener>()
    private val functionLoadedListeners = CopyOnWriteArrayList<IFunctionPageJSLifeCycle.OnFunctionLogicJSLoadedListener>()
    private val pageCreatedCallbacks = CopyOnWriteArrayList<() -> Unit>()
    private val webViewPages = LinkedHashMap<String, MiniAppWebViewPage>()
    private val redBots = BoardRedBotManager()
    private val boardMenus = BoardMenuManager()
    private val loadStates = LoadStateManager()
    private var apiContext: MiniAppContext? = null

    fun getStatusBarConfig(): StatusBarConfig? = statusBar

    fun getHalfPageManager(): HalfPageManager? = halfPage

    fun createPageView(context: Context, pagePath: String?): View = TextView(context).apply {
        gravity = Gravity.CENTER
        text = pageText(pagePath)
    }

    fun pageText(pagePath: String?): String = if (pagePath.isNullOrEmpty()) name else "$name\n$pagePath"

    /** Takes over the launch: the mini app the engine holds under the bundle's miniAppId or uniqueCode, running under extraId. */
    fun launchOptions(bundle: Bundle?) {
        launchBundle = bundle
        uniqueCode = bundle?.getString("uniqueCode")
        GZLMiniAppManager.getInstance().addMiniApp(uniqueCode, extraId, this)
        val installed = GZLMiniAppManager.getInstance()
            .findMiniApp(bundle?.getString("miniAppId"), bundle?.getString("uniqueCode")) ?: return
        miniAppId = installed.miniAppId
        uniqueCode = uniqueCode ?: installed.uniqueCode
        name = installed.name
        tabPages = installed.tabPages
        statusBar = installed.statusBar
        halfPage = installed.halfPage
    }

    fun getExtraId(): String? = extraId

    private var originLaunchBundle: Bundle? = null
    private var channelId: String? = null
    private var productId: String? = null
    private var ignoreAiPtChannelCache = false
    private var openState = -1
    private var miniAppTransition: String? = null

    fun setOriginLaunchBundle(bundle: Bundle?) {
        originLaunchBundle = bundle
    }

    fun getOriginLaunchBundle(): Bundle? = originLaunchBundle

    fun setChannelId(channelId: String?) {
        this.channelId = channelId
    }

    fun getChannelId(): String? = channelId

    fun setProductId(productId: String?) {
        this.productId = productId
    }

    fun getProductId(): String? = productId

    fun setIgnoreAiPtChannelCache(ignore: Boolean) {
        ignoreAiPtChannelCache = ignore
    }

    /** -1 until a launch asks its page opened (0), 1 once opened. */
    fun setOpenState(state: Int) {
        openState = state
    }

    fun getOpenState(): Int = openState

    fun setMiniAppTransition(transition: String?) {
        miniAppTransition = transition
    }

    fun getMiniAppTransition(): String? = miniAppTransition

    /** A mix page runs the mini app with this id for a group of devices of one type. */
    fun bindMiniAppId(miniAppId: String?) {
        if (!miniAppId.isNullOrEmpty() && this.miniAppId.isEmpty()) {
            this.miniAppId = miniAppId
        }
    }

    fun setGroupId(groupId: Long?) {
        this.groupId = groupId ?: 0L
    }

    fun getGroupId(): Long = groupId

    fun setDevType(devType: Int) {
        this.devType = devType
    }

    fun getDevType(): Int = devType

    fun setExtraId(extraId: String?) {
        this.extraId = extraId
    }

    fun context(activity: Activity?) {
        activity?.let { this.activity = it }
    }

    fun attachActivity(activity: Activity?) = context(activity)

    /** The plugin context the app's pages call APIs through, made for its host activity. */
    fun getMiniAppContext(): MiniAppContext? {
        val host = activity ?: return null
        return apiContext ?: LightWeightMiniAppContext(host, this, null).also {
            apiContext = it
            // made while the app is in front: its channel starts resumed, as setActive would tell it
            if (active) it.publicApiChannel.channel.onContainerResume(it)
        }
    }

    fun getHostActivity(): Activity? = activity

    fun weakFragment(fragment: Fragment?) {
        this.fragment = fragment?.let { WeakReference(it) }
    }

    fun pageRouteIndex(index: Int) {
    }

    fun sameContainer(same: Boolean) {
        if (same) contextType = 1
    }

    fun isEnableApiLog(enable: Boolean) {
    }

    fun setContainerFirstPage(first: Boolean) {
    }

    fun setActive(active: Boolean) {
        this.active = active
        apiContext?.let {
            if (active) it.publicApiChannel.channel.onContainerResume(it) else it.publicApiChannel.channel.onContainerPause(it)
        }
    }

    fun isActive(): Boolean = active

    fun getContextType(): Int = contextType

    fun setContextType(type: Int) {
        contextType = type
    }

    fun getMiniType(): Int = 0

    fun getCapsuleType(): Int = 0

    fun getThemeMode(): String? = null

    fun getFrameworkVersion(): String? = null

    fun getMenuPosition(): String? = null

    fun getMiniAppIcon(): String? = null

    fun getMiniAppIconPath(): String? = null

    fun getMiniAppInfo(): MiniAppInfo = MiniAppInfo(miniAppId, name)

    fun getAppConfig(): GZLMiniAppConfig {
        val entry = tabPages.firstOrNull() ?: launchBundle?.getString("path")?.takeIf { it.isNotEmpty() } ?: "pages/index"
        val pages = (tabPages + entry).associateWith { MiniAppPageConfig(name) }
        return GZLMiniAppConfig(entry, pages)
    }

    fun getLaunchPagePath(): String? = launchBundle?.getString("path")

    fun getFunctionAppMap(): Map<String, FunctionApp>? = null

    fun getFunctionApp(functionKey: String?): FunctionApp? = functionKey?.let { getFunctionAppMap()?.get(it) }

    fun initialPageId(): String = curPageId("initial")

    /** A new page id: page ids are numbers counted over all mini apps, as the web view pool keys its views by them. */
    fun curPageId(reason: String): String = synchronized(GZLConstants) {
        GZLConstants.highestPageId += 1
        GZLConstants.highestPageId.toString()
    }

    fun bindPage(pageId: String?, pagePath: String?) {
        boundPageId = pageId
        boundPagePath = pagePath
    }

    fun getBoundPagePath(): String? = boundPagePath

    fun pageOptions(): Map<String, Any?>? = boundPageId?.let { mapOf("pageId" to it, "path" to boundPagePath) }

    fun setPageOpened(pagePath: String?, opened: Boolean) {
        pagePath ?: return
        if (opened) openedPages.add(pagePath) else openedPages.remove(pagePath)
    }

    fun isPageOpened(pagePath: String?): Boolean = openedPages.contains(pagePath)

    fun openSubPackagePage(pageId: String?, pagePath: String?) = bindPage(pageId, pagePath)

    fun createWebViewPage(pageId: String?, frameFile: String?): IWebViewPage? {
        val context = activity ?: return null
        val page = MiniAppWebViewPage(context, pageId?.let { WebViewPool.getInstance().getWebView(true, it) } ?: WebView(context))
        pageId?.let { webViewPages[it] = page }
        return page
    }

    fun getWebViewPage(pageId: String?): IWebViewPage? = pageId?.let { webViewPages[it] }

    /** The service script ran: every page waiting for it loads now. */
    fun markServiceLoaded() {
        serviceLoaded = true
        serviceLoadedListeners.forEach { it.onServiceLoaded() }
    }

    fun addServiceLoadedListener(listener: OnServiceLoadedListener) {
        serviceLoadedListeners.add(listener)
        if (serviceLoaded) listener.onServiceLoaded()
    }

    fun removeServiceLoadedListener(listener: OnServiceLoadedListener) {
        serviceLoadedListeners.remove(listener)
    }

    fun addFunctionLogicJSLoadedListener(listener: IFunctionPageJSLifeCycle.OnFunctionLogicJSLoadedListener) {
        functionLoadedListeners.add(listener)
        if (serviceLoaded) listener.onFunctionLogicJSLoaded()
    }

    fun removeFunctionLogicJSLoadedListener(listener: IFunctionPageJSLifeCycle.OnFunctionLogicJSLoadedListener) {
        functionLoadedListeners.remove(listener)
    }

    fun onPageCreated(callback: () -> Unit) {
        if (created) callback() else pageCreatedCallbacks.add(callback)
    }

    fun hasCreated(created: Boolean) {
        this.created = created
        if (created) {
            pageCreatedCallbacks.forEach { it() }
            pageCreatedCallbacks.clear()
        }
    }

    fun markPageFinished() {
    }

    fun markPageDrawn() {
    }

    fun onPageResume(pageId: String?) {
        boundPageId = pageId ?: boundPageId
    }

    fun reLaunch(pageId: String?, pagePath: String?) = bindPage(pageId, pagePath)

    fun redirectTo(pageId: String?, pagePath: String?) = bindPage(pageId, pagePath)

    fun onFragmentShow(data: Any?) = setActive(true)

    fun onFragmentHide() = setActive(false)

    fun onWindowResize(pageId: String?, orientation: String, rect: Map<String, Int>) {
    }

    fun onActivityResult(activity: Activity?, requestCode: Int, resultCode: Int, data: Intent?) {
        apiContext?.let { it.publicApiChannel.channel.onActivityResult(it, requestCode, resultCode, data) }
    }

    fun setUseSlideAnimation(use: Boolean) {
    }

    fun dispatchPullDownRefresh(pageId: String?) {
        getWebViewPage(pageId)?.loadUrl()
    }

    fun dispatchBackPress(pageId: String?) {
    }

    fun dispatchPageNotFound(path: String?, query: String?, isEntryPage: Boolean) {
    }

    fun getBoardRedBotManager(): BoardRedBotManager = redBots

    fun getBoardMenuManager(): BoardMenuManager = boardMenus

    fun loadStateManager(): LoadStateManager = loadStates

    fun interface OnServiceLoadedListener {
        fun onServiceLoaded()
    }

    /** Red dots on the capsule's menu board, by key, for one page or every page. */
    class BoardRedBotManager {
        private val redBots = HashMap<String, String?>()

        fun addRedBot(key: String, pagePath: String, isCurrentPageOnly: Boolean) {
            redBots[key] = if (isCurrentPageOnly) pagePath else null
        }

        fun removeRedBot(key: String, pagePath: String, isCurrentPageOnly: Boolean) {
            redBots.remove(key)
        }

        fun getRedBotCount(pagePath: String): Int = redBots.values.count { it == null || it == pagePath }
    }

    /** The capsule menu board's entries, for one page or every page. */
    class BoardMenuManager {
        private val primary = HashMap<String?, List<GZLBoardItem>>()
        private val secondary = HashMap<String?, List<GZLBoardItem>>()

        fun getPrimaryMenus(): MutableMap<String?, List<GZLBoardItem>> = primary

        fun getSecondaryMenus(): MutableMap<String?, List<GZLBoardItem>> = secondary

        fun updateMenus(menus: MutableMap<String?, List<GZLBoardItem>>, pagePath: String?, isCurrentPageOnly: Boolean, items: List<GZLBoardItem>) {
            menus[if (isCurrentPageOnly) pagePath else null] = items
        }

        fun getMenus(menus: Map<String?, List<GZLBoardItem>>, pagePath: String?): List<GZLBoardItem> =
            menus[pagePath] ?: menus[null].orEmpty()
    }

    /** Whether each page still shows its placeholder. */
    class LoadStateManager {
        private val states = MutableLiveData<Map<String, LoadState>>(emptyMap())

        fun setShowHolder(pageId: String, show: Boolean) {
            states.value = states.value.orEmpty() + (pageId to LoadState(show))
        }

        fun getLoadingStateMapLiveData(): LiveData<Map<String, LoadState>> = states
    }

    class LoadState(private val showHolder: Boolean) {
        fun isShowHolder(): Boolean = showHolder
    }
}
