/*
 * Hosts a mini app page inside a fragment. On first view creation it builds launch arguments,
 * creates a MiniApp and runs the entrance check; when the check passes it binds the page, sets up
 * the navigation and status bar, and adds the web view. Lazily read arguments decide whether the
 * fragment shares a tab container, where the app is registered under "TAB_MINI", or stands alone,
 * and most show, hide, resume and teardown steps branch on that flag. Event bus observers
 * registered in onCreate restart, relaunch or redirect the page when an event matches, and timing
 * fields filled by page and draw callbacks feed the performance window.
 */
package com.zenlanex.smart.gzlminiapp.core.view

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.annotation.MainThread
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.Observer
import androidx.lifecycle.OnLifecycleEvent

import com.zenlanex.smart.gzlminiapp.R
import com.zenlanex.smart.gzlminiapp.core.api.callback.IGZLResultCallback
import com.zenlanex.smart.gzlminiapp.core.api.utils.GZLLog
import com.zenlanex.smart.gzlminiapp.core.api.utils.Loggable
import com.zenlanex.smart.gzlminiapp.core.api.utils.Tag
import com.zenlanex.smart.gzlminiapp.core.app.GZLMiniAppManager
import com.zenlanex.smart.gzlminiapp.core.app.MiniApp
import com.zenlanex.smart.gzlminiapp.core.bean.MiniAppPageConfig
import com.zenlanex.smart.gzlminiapp.core.booth.GZLBoothManager
import com.zenlanex.smart.gzlminiapp.core.check.BaseEntranceCheck
import com.zenlanex.smart.gzlminiapp.core.check.CheckAction
import com.zenlanex.smart.gzlminiapp.core.check.GZLCheckResult
import com.zenlanex.smart.gzlminiapp.core.check.GZLMainEntranceCheck
import com.zenlanex.smart.gzlminiapp.core.debug.GZLDebugUtil
import com.zenlanex.smart.gzlminiapp.core.env.GZLConstantEnv
import com.zenlanex.smart.gzlminiapp.core.event.MiniAppExternalRestartEvent
import com.zenlanex.smart.gzlminiapp.core.event.TabMiniAppRedirectToEvent
import com.zenlanex.smart.gzlminiapp.core.event.TabMiniAppRelaunchEvent
import com.zenlanex.smart.gzlminiapp.core.thread.ThreadPoolManager
import com.zenlanex.smart.gzlminiapp.core.utils.DPUtils
import com.zenlanex.smart.gzlminiapp.core.utils.GZLMiniAppUtil
import com.zenlanex.smart.gzlminiapp.core.utils.MemoryUtil
import com.zenlanex.smart.gzlminiapp.core.utils.MiniAppLaunchManager
import com.zenlanex.smart.gzlminiapp.core.utils.MiniAppLifeCycleListenerManager
import com.zenlanex.smart.gzlminiapp.core.utils.MiniAppPerformanceDataUtil
import com.zenlanex.smart.gzlminiapp.core.utils.MiniAppStackUtil
import com.zenlanex.smart.gzlminiapp.core.utils.MiniAppThemeUtil
import com.zenlanex.smart.gzlminiapp.core.utils.StatusBarUtil
import com.zenlanex.smart.gzlminiapp.core.utils.ToastUtils
import com.zenlanex.smart.gzlminiapp.performance.PerformanceWindowManager
import com.zenlanex.smart.gzlminiapp.performance.R as PerformanceR
import com.zenlanex.smart.gzlminiapp.smart_api.GZLWrapper
import com.calverex.android.eventbus.ThingLiveBus
import com.calverex.smart.api.service.MicroServiceManager
import com.calverex.smart.auto.page.track.api.PageType
import com.calverex.smart.auto.page.track.api.eum.Track
import com.calverex.smart.auto.page.track.api.eum.TrackPageType
import com.calverex.smart.panel.common.api.PanelCommonService
import com.calverex.smart.panel.common.api.addon.AIAgentAddOn
import com.calverex.smart.panel.common.api.addon.AIAgentBarAddOn
import com.calverex.smart.panel.common.api.addon.AddOnEnv

import java.util.HashMap

/**
 * 小程序的外部宿主容器
 */
@TrackPageType(pageType = PageType.MINI_APP)
@Track(childrenDefaultEnabled = false)
open class GZLExternalFragment() : GZLBaseFragment(), LifecycleObserver,
    Loggable by Tag("GZLExternalFragment(#{id})") {

    /**
     * Set when the page finishes or a cached page is reused; cleared when the web view is removed
     * or the app restarts.
     */
    private var isPageLoaded = false
    /**
     * Created on the first showSkeleton call that gets past its checks, then reused.
     */
    private var skeletonUtil: SkeletonUtil? = null
    /**
     * Built once by initArguments on the first openMiniApp; later opens reuse it, and
     * initLaunchData writes the resolved entry path back into it.
     */
    private var launchArguments: Bundle? = null
    /**
     * Guards onViewCreated so its setup runs once per fragment instance.
     */
    private var isViewCreated = false
    /**
     * Parent given to onCreateView; passed to the booth check when the page finishes.
     */
    private var container: ViewGroup? = null
    /**
     * Found in the root view by id and made visible when add-ons are attached.
     */
    private var uiContentContainer: ViewGroup? = null
    //记录页面打开时间
    private var startTime: Long = 0
    //页面可见时间
    private var pageReadyTime: Long = 0
    /**
     * Value handed to onPageDrawFinished, shown unchanged in the performance report.
     */
    private var totalT2: Long = 0
    /**
     * Wall-clock time of the last draw-finished callback; the report shows it minus startTime.
     */
    private var totalT3: Long = 0
    /**
     * Set after the first attachAIAgentView call with a non-null mini app, so add-ons are attached
     * at most once.
     */
    private var isLoadAddOns = false

    /**
     * Orientation stored at the last reported size change; null until then, so the first report
     * counts as an orientation change.
     */
    private var lastOrientation:Int? = null

    /**
     * Looked up by class name on first use; it may be null, and every call on it here is
     * null-safe.
     */
    private val panelCommonService: PanelCommonService? by lazy {
        MicroServiceManager.getInstance()
            .findServiceByName(PanelCommonService::class.java.name) as PanelCommonService?
    }

    companion object {
        /**
         * create instance
         */
        @JvmStatic
        @JvmOverloads
        fun createInstance(uniqueCode: String, isUseSameContainer: Boolean = false, extra: Bundle? = null): GZLExternalFragment {
            val fragment = GZLExternalFragment()
            fragment.arguments = buildArguments(uniqueCode, isUseSameContainer, extra)
            return fragment
        }

        /**
         * Extra is copied last, so a "uniqueCode" or "useSameContainer" key inside it overrides
         * the values put before it.
         */
        fun buildArguments(uniqueCode: String?, isUseSameContainer: Boolean = false, extra: Bundle? = null): Bundle {
            return Bundle().apply {
                putString("uniqueCode", uniqueCode)
                putBoolean("useSameContainer", isUseSameContainer)
                if(extra != null){
                    putAll(extra)
                }
            }
        }
    }

    /**
     * Uses the defaults: no shared container and no extra bundle.
     */
    constructor(uniqueCode: String?) : this() {
        arguments = buildArguments(uniqueCode)
    }

    /**
     * Each lazy value reads the arguments bundle once, on first access, and later edits to the
     * bundle do not change it.
     */
    val uniqueCode: String? by lazy {
        arguments?.getString("uniqueCode")
    }

    val useSameContainer: Boolean by lazy {
        // False when there are no arguments or the key is absent.
        arguments?.getBoolean("useSameContainer", false) == true
    }

    val shouldSetStatusBar: Boolean by lazy {
        // Null arguments give null, which is not false, so the status bar is set unless the flag
        // is explicitly false.
        arguments?.getBoolean("setStatusBar", true) != false
    }

    val statusBarColor: Int by lazy {
        // 0 when unset; passed straight to StatusBarUtil.
        arguments?.getInt("statusBarColor", 0) ?: 0
    }

    val backgroundImageRes: IntArray? by lazy {
        arguments?.getIntArray("backgroundImages")
    }

    /**
     * Swaps pages in place: it records the new id and path, drops the current page view, then
     * checkFunctionAndAddWebview adds a fresh one.
     */
    fun reloadPage(pageId: String?, pagePath: String?) {
        mViewModel.setPageId(pageId)
        mViewModel.setPagePath(pagePath)
        try {
            // Only a FrameLayout at index 0 is removed; errors here are printed and the new web
            // view is still added.
            if(mSwipeToLoadLayout?.getChildAt(0) is FrameLayout){
                mSwipeToLoadLayout?.removeViewAt(0)
            }
            setWebViewPage(null)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        checkFunctionAndAddWebview()
    }

    override fun refreshNavigationBar(isForceUpdateTitle: Boolean?) {
        (mViewModel.getPageConfigLiveData().value)?.let {
            MiniAppThemeUtil.apply(mMiniApp, it, mNavigationBar, isForceUpdateTitle)
        }
    }

    fun observeNavigator() {
        // Bound to the view lifecycle, so updates stop when the view is destroyed; the title is
        // forced only when it has not been changed.
        mViewModel.getPageConfigLiveData().observe(viewLifecycleOwner) {
            refreshNavigationBar(!isTitleChanged())
            updateStatusBar()
        }
    }

    /**
     * Binds the current page when a tab mini app is switched to.
     */
    fun handleSwitchTab() {
        // Only tab mode, where tabs share one container, binds pages here.
        if (!useSameContainer) {
            return
        }
        // Context type 1 marks the first switch: the page is bound, the type moves to 2 and the
        // app is registered under "TAB_MINI"; later switches only rebind the current page id.
        if (mMiniApp?.getContextType() == 1) {
            val pageId = mMiniApp?.curPageId("onSwitchTab")
            GZLLog.info("launch step", "[PAGE_ID_BINDING] onSwitchTab pageId=$pageId")
            mMiniApp?.bindPage(pageId, mViewModel.getPagePath())
            mMiniApp?.setContextType(2)
            GZLMiniAppManager.getInstance().addMiniApp(uniqueCode, "TAB_MINI", mMiniApp)
            val launchOptionsList = MiniAppLaunchManager.getLaunchListeners(uniqueCode)
            if (launchOptionsList != null) {
                // Each non-null pending launch listener gets onLaunch(2) and is removed so it
                // fires once; null entries stay in the list.
                val iterator = launchOptionsList.iterator()
                while (iterator.hasNext()) {
                    val launchListener = iterator.next()
                    launchListener?.let {
                        it.onLaunch(2)
                        iterator.remove()
                    }
                }
            }
        } else {
            val pageId = mMiniApp?.curPageId("onSwitchTab")
            GZLLog.info("launch step", "[PAGE_ID_BINDING] onSwitchTab pageId=$pageId")
            mMiniApp?.bindPage(pageId, mViewModel.getPagePath())
        }
        // Runs for both branches, before the tab switch listeners are told.
        hideLoading()

        //tab模式，切换tab页，通知不同的框架页面切换
        MiniAppLifeCycleListenerManager.getInstance().onTabSwitch(uniqueCode, mMiniApp?.pageOptions())
    }

    /**
     * report window change info to miniapp
     */
    fun reportWindowChange(context: Context, newConfig: Configuration, isOrientationChanged: Boolean) {
        //report window change
        val orientation = if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) "portrait" else "landscape"
        // Any orientation other than portrait is reported as landscape; this map stays empty if
        // the screen size lookup returns null.
        val rectInfo = HashMap<String, Int>()

        GZLMiniAppUtil.getScreenSize(context, false, false)?.apply {
            rectInfo["screenWidth"] = this[0]
            rectInfo["screenHeight"] = this[1]
            val statusHeight = DPUtils.px2dp(context, StatusBarUtil.getStatusBarHeight(context))
            val pageType = mViewModel.getPageConfigLiveData().value?.getNavigationStyleValue()
            // A "custom" navigation style adds no height here.
            val tabBarHeight = if (TextUtils.equals(pageType, "custom")) {
                0
            } else {
                DPUtils.px2dp(context, resources.getDimensionPixelSize(R.dimen.a))
            }
            val titleBarHeight = DPUtils.px2dp(context, resources.getDimensionPixelSize(R.dimen.b))
            rectInfo["windowWidth"] = this[0]
            // Screen height minus the status, tabBarHeight and title heights in dp, so for example
            // 800 - 24 - 50 - 44 gives 682.
            rectInfo["windowHeight"] = this[1] - statusHeight - tabBarHeight - titleBarHeight
        }

        // Only an orientation change tells the mini app to resize and the page to rotate;
        // otherwise the page just gets a resize notice and rectInfo goes unused.
        if (isOrientationChanged) {
            mMiniApp?.onWindowResize(mViewModel.getPageId(), orientation, rectInfo)
            mWebViewPage?.onOrientationChange(orientation)
        } else {
            mWebViewPage?.notifyResize()
        }
    }

    override fun onThemeChanged() {
        refreshNavigationBar(!isTitleChanged())
        updateStatusBar()
    }

    /**
     * A reused cached page is already rendered, so it is marked loaded and the skeleton is removed
     * at once.
     */
    override fun onCachedPageReused() {
        setPageLoaded(true)
        hideSkeleton()
    }

    fun setPageLoaded(value: Boolean) {
        this.isPageLoaded = value
    }

    fun setPageReadyTime(l: Long) {
        this.pageReadyTime = l
    }

    /**
     * Shows the check failure dialog with a retry action.
     */
    fun showCheckFailure(checkResult: GZLCheckResult<Any>?, extraId: String?) {
        // No failure UI is shown without an extra id, because the retry reopens with it.
        if (extraId == null) {
            return
        }
        hideLoading()
        val errorMessage = checkResult?.getErrorDetail(activity)
        val description = getString(R.string.Q)
        // Retry clears the error, shows the skeleton, removes the old web view and reruns the
        // whole open and check flow with the extra id.
        showExceptionUi(true, null, errorMessage, description) {
            hideExceptionUi()
            postShowSkeleton()
            hideWebView()
            openMiniApp(extraId)
        }
    }

    fun isSameMiniApp(miniAppId: String?, extraId: String?): Boolean {
        // Refreshes mMiniApp from the manager before comparing, so this call also replaces
        // mMiniApp and may set the page path.
        initLaunchData()
        return mMiniApp?.miniAppId == miniAppId && mMiniApp?.getExtraId() == extraId
    }

    @MainThread
    fun showSkeleton() {
        // In tab mode the skeleton is skipped unless the optimize config is off; that config
        // defaults to true.
        if (useSameContainer && GZLWrapper.getBooleanConfig("oem:config", "is_need_tab_mini_optimize", true)) {
            return
        }
        // Acts only when the placeholder is missing or not visible, so repeated calls do not
        // restart the skeleton.
        if (mPlaceholderView == null || mPlaceholderView?.visibility != View.VISIBLE) {
            mPlaceholderView?.visibility = View.VISIBLE
            if (skeletonUtil == null) {
                skeletonUtil = SkeletonUtil(mPlaceholderView)
            }
            skeletonUtil?.apply {
                this.showSkeleton(uniqueCode)
            }
        }
    }

    override fun onPageFinished() {
        super.onPageFinished()
        GZLLog.info("launch step", "--tab page load finish--")
        isPageLoaded = true
        // Loading is hidden unless the page config asks for manual hiding; with no config it is
        // hidden.
        if (mViewModel.getPageConfigLiveData().value?.isManualHideLoading() != true) {
            hideLoading()
        }
        //booth check
        GZLBoothManager.checkBooth(activity, container, mMiniApp)
        mMiniApp?.hasCreated(true)
    }

    open fun postShowSkeleton() {
        // Defers the main-thread showSkeleton to the handler's next turn.
        mHandler.post {
            showSkeleton()
        }
    }

    /**
     * It will report to miniApp performance data on the screen
     */
    fun reportPerformance() {
        // Skipped when the fragment has no context.
        getContext()?.let {
            // A gap of 0 or less shows "--": with startTime 1000 and totalT3 1850 the first line
            // reads 850ms, while totalT3 still 0 gives "--".
            val buffer = StringBuffer()
                    .append("${it.getString(PerformanceR.string.d)}：")
                    .append(if (totalT3 - startTime <= 0) "--" else (totalT3 - startTime))
                    .append("ms").append("\n")
                    .append("${it.getString(PerformanceR.string.c)}：")
                    .append(MiniAppPerformanceDataUtil.getPerformanceData().getMiniDataTime(uniqueCode))
                    .append("ms").append("\n")
                    .append("${it.getString(PerformanceR.string.h)}：")
                    .append(if (pageReadyTime - startTime > 0) "${pageReadyTime - startTime}" else "--")
                    .append("ms").append("\n")
                    .append("${it.getString(PerformanceR.string.g)}：")
                    .append(totalT2).append("ms").append("\n")

            // The start time and unique code go to the performance window along with the text.
            val map = HashMap<String, Any?>()
            map["WEB_START_PAGE_TIME"] = startTime
            map["WEB_ENV_ID"] = uniqueCode
            PerformanceWindowManager.show(it, buffer.toString(), map)
        }
    }

    /**
     * 低代码页面添加 AI Agent 悬浮窗
     */
    fun attachAIAgentView(miniApp: MiniApp?) {
        // A null app leaves nothing attached; after one attach attempt, later calls return at
        // once.
        if (miniApp == null || isLoadAddOns) {
            return
        }
        val miniAppId = uniqueCode
        val pageOptions = miniApp.pageOptions()
        if (miniAppId != null && pageOptions != null) {
            uiContentContainer?.visibility = View.VISIBLE

            // Maps the add-on placement names to two container view ids in this layout.
            val containerVIDs = mapOf("default" to R.id.d2, "safeArea" to R.id.f2)

            // The env key joins the unique code and extra id, so when the extra id falls back to
            // unique code "abc" the key is "abcabc".
            val addOnEnv = AddOnEnv.MiniApp(
                 "$miniAppId${getExtraId()}", isSpecialType(), containerVIDs, miniAppId, getExtraId()
            )

            // Requests only the AI agent and agent bar add-ons; onDestroy detaches them.
            panelCommonService?.attachAddOn(
                 this, addOnEnv, pageOptions, setOf(AIAgentAddOn::class.java, AIAgentBarAddOn::class.java)
            )
        }
        // Set even when the id or page options were missing, so no later attempt is made.
        isLoadAddOns = true
    }

    /**
     * renderStart
     */
    override fun onPageDrawFinished(data: Long) {
        super.onPageDrawFinished(data)
        // totalT2 keeps the callback's value while totalT3 stamps the arrival time, then the
        // report is refreshed.
        totalT2 = data
        totalT3 = System.currentTimeMillis()
        reportPerformance()
    }

    override fun getLayoutId(): Int {
        return R.layout.K
    }

    /**
     * remove web view
     */
    fun hideWebView() {
        // Does nothing without a web view; otherwise it resets the loaded and render-attached
        // flags so the next page add starts fresh.
        if (mWebViewPage?.getWebView() != null) {
            mSwipeToLoadLayout?.removeView(mWebViewPage?.getWebView())
            setWebViewPage(null)
            isPageLoaded = false
            setRenderAttached(false)
        }
    }

    /**
     * Starts at 0,0, so the first configuration change always counts as a size change.
     */
    private var lastScreenSize = intArrayOf(0,0)
    override fun onConfigurationChanged(newConfig: Configuration) {
          super.onConfigurationChanged(newConfig)
         // Only a change in dp width or height is reported; other configuration changes are
         // ignored here.
         if(lastScreenSize[0] != newConfig.screenWidthDp || lastScreenSize[1] != newConfig.screenHeightDp){
             // The report is delayed 10 ms and uses the orientation comparison made when it is
             // posted.
             val isOrientationChanged = lastOrientation != newConfig.orientation
             ThreadPoolManager.postDelayed({
                 //如果屏幕方向未发生改变，仅上报屏幕大小变化
                 reportWindowChange(requireContext(), newConfig, isOrientationChanged)
             }, 10)
             // Stored only when a size change was seen.
             lastOrientation = newConfig.orientation
             //屏幕大小发生了变化
             lastScreenSize[0] = newConfig.screenWidthDp
             lastScreenSize[1] = newConfig.screenHeightDp
         }

    }

    fun isSameMiniAppId(miniAppId: String?): Boolean {
        // Like isSameMiniApp, this first refreshes mMiniApp through initLaunchData.
        initLaunchData()
        return mMiniApp?.miniAppId == miniAppId
    }

    /**
     * Subclasses can override this to customise the entrance check; the default builds it from the
     * current mMiniApp.
     */
    open fun createEntranceBuilder(): BaseEntranceCheck.CheckBuilder {
        return BaseEntranceCheck.CheckBuilder.newBuilder(mMiniApp)
    }

    open fun createMiniApp(): MiniApp? {
        // A null from the manager makes openMiniApp stop.
        val miniApp = GZLMiniAppManager.getInstance().obtainMiniApp(true) ?: return null
        miniApp.context(activity)
        miniApp.setExtraId(getExtraId())
        miniApp.launchOptions(launchArguments)
        // The new app starts at route index 1, marked as the container's first page.
        miniApp.pageRouteIndex(1)
        miniApp.sameContainer(useSameContainer)
        miniApp.isEnableApiLog(true)
        miniApp.setContainerFirstPage(true)
        miniApp.attachActivity(activity)
        miniApp.weakFragment(this)
        return miniApp
    }

    /**
     * Fills the existing arguments bundle in place, or a new one if none exists, and keeps it as
     * launchArguments.
     */
    open fun initArguments(uniqueCode: String?): Bundle {
        val args = this.arguments ?: Bundle()
        args.putString("uniqueCode", uniqueCode)
        // "specificId" wins: with specificId "s1" the extra id is "s1", and without it the unique
        // code is used.
        val extraId = if (args.containsKey("specificId")) {
            //try getting specific id first
            args.putString("extraId", args.getString("specificId"))
            args.getString("specificId")
        } else {
            //fallback to uniqueCode
            args.putString("extraId", uniqueCode)
            uniqueCode
        }
        setExtraId(extraId)
        // Debug pre-change mode shows a toast and adds the experience token.
        if (GZLDebugUtil.isPreChange(uniqueCode) == true) {
            GZLLog.info("TAB-PRE", "initArgument isPreChange")
            ToastUtils.showToast(R.string.P)
            args.putString("miniapp_pre_token", "experience")
        }

        val extraBgViews = backgroundImageRes
        // When background images were supplied, extraLaunchOptions is created if missing and then
        // flagged.
        if (extraBgViews != null && extraBgViews.isNotEmpty()) {
            var extraOptions = args.getBundle("extraLaunchOptions")
            if (extraOptions == null) {
                extraOptions = Bundle()
                args.putBundle("extraLaunchOptions", extraOptions)
            }
            extraOptions.putBoolean("hasExternalBackgroundImage", true)
        }

        this.launchArguments = args
        return args
    }

    fun onDataReceived(l: Long) {
        // Treats the received value as the draw-finished data, updating the totals and the report.
        onPageDrawFinished(l)
    }

    /**
     * Resolves the launch id, path and registered MiniApp; called after the check and by both
     * same-app tests.
     */
    fun initLaunchData() {
        setMiniAppId(launchArguments?.getString("miniAppId", ""))
        mViewModel.setPagePath(launchArguments?.getString("path", ""))
        // Tab mode looks the app up under "TAB_MINI", otherwise under the extra id.
        mMiniApp = GZLMiniAppManager.getInstance().getMiniApp(uniqueCode, if (useSameContainer) "TAB_MINI" else getExtraId())
        // An empty path falls back to the app's entry page and is written back so onResume reports
        // it.
        if (TextUtils.isEmpty(mViewModel.getPagePath())) {
            mViewModel.setPagePath(mMiniApp?.getAppConfig()?.getEntryPagePath())
            launchArguments?.putString("path", mViewModel.getPagePath())
        }
        mMiniApp?.context(activity)
    }

    /**
     * Hook that does nothing here.
     */
    open fun hideLoading() {
    }

    /**
     * Runs after each open, relaunch, redirect and home reload.
     */
    open fun hideNavigationChrome() {
        mStatusText?.visibility = View.GONE
        hideHomeButton(null)
        mNavigationBar?.setTitleLeft()
        mNavigationBar?.hideBackButton()
    }

    @MainThread
    fun hideSkeleton() {
        mPlaceholderView?.visibility = View.GONE
        skeletonUtil?.apply {
            this.hideSkeleton()
        }
    }

    open fun isSpecialType(): Boolean {
        // Mini type 3 is the special type passed to the add-on env.
        return mMiniApp != null && mMiniApp?.getMiniType() == 3
    }

    fun observeLoadState() {
        // Only the current page id's entry in the load-state map drives the skeleton; no id or no
        // entry leaves it unchanged.
        mMiniApp?.loadStateManager()?.getLoadingStateMapLiveData()?.observe(viewLifecycleOwner) { map ->
            val curPageId = mViewModel.getPageId()
            val loadState = if (curPageId != null) map[curPageId] else null
            loadState?.apply {
                if (this.isShowHolder()) {
                    showSkeleton()
                } else {
                    hideSkeleton()
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards the result to the mini app with the current activity.
        mMiniApp?.onActivityResult(activity, requestCode, resultCode, data)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Sets up the environment constants from the context before creation.
        GZLConstantEnv.getInstance().init(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The performance window is set up before super.onCreate.
        PerformanceWindowManager.init(requireContext())
        super.onCreate(savedInstanceState)
        // These observers are bound to the fragment lifecycle, so they survive view recreation;
        // each acts only when the event's mini app id equals uniqueCode and this fragment's extra
        // id is empty or equals the event's.
        ThingLiveBus
                .of(MiniAppExternalRestartEvent::class.java)
                .restartEvent()
                .observe(this, Observer {
                    if (uniqueCode == it.miniAppId && (TextUtils.isEmpty(getExtraId()) || getExtraId() == it.extraId)) {
                        // Restart tears down the page, drops both registry entries and reopens;
                        // nothing is reopened when the event has no extra id.
                        mSwipeToLoadLayout?.removeView(mWebViewPage?.getWebView())
                        setWebViewPage(null)
                        setPageLoaded(false)
                        setRenderAttached(false)
                        GZLMiniAppManager.getInstance().removeMiniApp(uniqueCode, getExtraId())
                        if (useSameContainer) {
                            GZLMiniAppManager.getInstance().removeMiniApp(uniqueCode, "TAB_MINI")
                        }
                        postShowSkeleton()
                        it.extraId?.let { id -> openMiniApp(id) }
                    }
                }
        )

        ThingLiveBus
                .of(TabMiniAppRelaunchEvent::class.java)
                .relaunchEvent()
                .observe(this, Observer {
                    if (uniqueCode == it.miniAppId && (TextUtils.isEmpty(getExtraId()) || getExtraId() == it.extraId)) {
                        // Relaunch and redirect both reload the page in place and differ only in
                        // the mini app call.
                        reloadPage(it.pageId, it.pagePath)
                        mMiniApp?.reLaunch(mViewModel.getPageId(), mViewModel.getPagePath())
                        hideNavigationChrome()
                    }
                }
        )

        ThingLiveBus
                .of(TabMiniAppRedirectToEvent::class.java)
                .redirectToEvent()
                .observe(this, Observer {
                    if (uniqueCode == it.miniAppId && (TextUtils.isEmpty(getExtraId()) || getExtraId() == it.extraId)) {
                        reloadPage(it.pageId, it.pagePath)
                        mMiniApp?.redirectTo(mViewModel.getPageId(), mViewModel.getPagePath())
                        hideNavigationChrome()
                    }
                }
        )
        // Stamped after the observers are registered; every performance gap is measured from it.
        startTime = System.currentTimeMillis()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The root view is inflated once and reused when the view is recreated.
        if (mPageRootView == null) {
            mPageRootView = super.onCreateView(inflater, container, savedInstanceState)
        }
        // 获取父类容器，若存在，清除此视图
        if (mPageRootView!!.parent is ViewGroup) {
            // A view can have only one parent, so the cached root is removed from its old parent
            // before being returned.
            val parent = mPageRootView!!.parent as ViewGroup
            parent.removeView(mPageRootView)
        }
        this.container = container
        this.uiContentContainer = mPageRootView?.findViewById(R.id.d2)
        return mPageRootView
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters the app under its extra id and, in tab mode, also under "TAB_MINI", matching
        // the keys used when opening.
        GZLMiniAppManager.getInstance().removeMiniApp(uniqueCode, getExtraId())
        if (useSameContainer) {
            GZLMiniAppManager.getInstance().removeMiniApp(uniqueCode, "TAB_MINI")
        }
        // Removes the observer added in onViewCreated.
        lifecycle.removeObserver(this)
        panelCommonService?.detach(this)
    }

    override fun onDetach() {
        super.onDetach()
        // Clears the page stack pushed in openMiniApp.
        MiniAppStackUtil.getInstance(uniqueCode, getExtraId()).clear(activity)
    }

    override fun onResume() {
        super.onResume()
        // For that one fixed unique code, the mini app is pointed at the current activity again on
        // each resume.
        if (TextUtils.equals(uniqueCode, "entryi2qj8lgh2caf7")) {
            mMiniApp?.context(activity)
        }
        // Refreshes the performance text on every resume.
        reportPerformance()
        // If uniqueCode is still null, the uniqueCode argument is used instead.
        val appId = if(uniqueCode != null) uniqueCode else uniqueCode
        // The path falls back to empty when no launch arguments exist yet.
        reportPageParams(appId, launchArguments?.getString("path", ""))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // onCreateView hands back the same cached mPageRootView when the view is recreated, so this
        // guard keeps openMiniApp, the home listener and the observers from being set up a second
        // time for that view.
        if (isViewCreated) {
            return
        }
        isViewCreated = true
        // super runs only for the first view.
        super.onViewCreated(view, savedInstanceState)
        postShowSkeleton()
        openMiniApp(uniqueCode)
        // Home reloads the entry page under the current page id and relaunches to it.
        mNavigationBar?.setOnHomeClickListener {
            val pageId = mMiniApp?.curPageId("refreshHome")
            val pagePath = mMiniApp?.getAppConfig()?.getEntryPagePath()
            reloadPage(pageId, pagePath)
            mMiniApp?.reLaunch(mViewModel.getPageId(), mViewModel.getPagePath())
            hideNavigationChrome()
        }

        //UI配置参数改变监听
        observeNavigator()
        // Registers resume() for ON_RESUME events.
        lifecycle.addObserver(this)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun resume() {
        // Inactive pages skip rebinding.
        if (!isPageActive()) {
            return
        }
        if (useSameContainer) {
            // Tab mode rebinds this page and reports a page resume; standalone mode makes this app
            // current.
            mMiniApp?.bindPage(mViewModel.getPageId(), mViewModel.getPagePath())
            MiniAppLifeCycleListenerManager.getInstance().onPageResume(uniqueCode, mMiniApp?.pageOptions())
        } else {
            GZLMiniAppManager.getInstance().setCurrentMiniApp(mMiniApp)
        }
    }

    open fun updateStatusBar() {
        // Skipped for inactive or detached pages and when the status bar option is off.
        if (!isPageActive() || activity == null || !isAdded || !shouldSetStatusBar) {
            return
        }

        //设置状态栏颜色背景
        StatusBarUtil.setStatusBarColor(activity, uniqueCode, statusBarColor)
    }

    /**
     * Paired with fragmentDidHide; marks the page active before the status bar check reads that
     * flag.
     */
    fun fragmentDidShow() {
        setPageActive(true)

        updateStatusBar()
        if (useSameContainer) {
            mMiniApp?.bindPage(mViewModel.getPageId(), mViewModel.getPagePath())
        } else {
            // Standalone mode makes this app current and tells it the fragment is shown.
            GZLMiniAppManager.getInstance().setCurrentMiniApp(mMiniApp)
            mMiniApp?.onFragmentShow(null)
        }
        reportPerformance()
    }

    fun fragmentDidHide() {
        setPageActive(false)
        // Only standalone mode clears the current app and sends a hide; tab mode keeps its
        // binding.
        if (!useSameContainer) {
            GZLMiniAppManager.getInstance().setCurrentMiniApp(null)
            mMiniApp?.onFragmentHide()
        }
    }

    @SuppressLint("UseRequireInsteadOfGet")
    fun openMiniApp(uniqueCode: String?) {
        // Trims memory before each open.
        MemoryUtil.trimMemory()
        // Arguments are built only on the first open; retries and restarts reuse them.
        if (launchArguments == null) {
            launchArguments = initArguments(uniqueCode)
        }
        val app = createMiniApp()
        // Assigned before the null check, so a failed create leaves mMiniApp null.
        mMiniApp = app

        if (app == null) {
            GZLLog.debug("launch step", "openMiniApp error, miniApp==null")
            return
        }

        // The entrance check reports through the callback and also returns an action.
        val action = GZLMainEntranceCheck()
                .check(createEntranceBuilder(), object : IGZLResultCallback<GZLCheckResult<Any>> {
                    override fun onResult(checkResult: GZLCheckResult<Any>?) {
                        GZLLog.info("launch step", "----tab check finish ----")
                        // The result is ignored once the fragment or activity is going away.
                        if (isDetached || isRemoving || activity == null || activity!!.isFinishing) {
                            return
                        }
                        GZLLog.info("launch step", "----tab check finish result: " + checkResult?.isSuccess)
                        // Replaces mMiniApp with the app registered in the manager before any UI
                        // work.
                        initLaunchData()
                        // The UI steps run on the handler.
                        mHandler.post(Runnable {
                            observeLoadState()
                            // A failed result shows the failure and drops both registry entries; a
                            // null result is treated as success.
                            if (checkResult != null && !checkResult.isSuccess) {
                                showCheckFailure(checkResult, mMiniApp?.getExtraId())

                                GZLMiniAppManager.getInstance().removeMiniApp(uniqueCode, getExtraId())

                                //tab模式移除底tab
                                if (useSameContainer) {
                                    GZLMiniAppManager.getInstance().removeMiniApp(uniqueCode, "TAB_MINI")
                                }
                                return@Runnable
                            }
                            // Order matters on success: the page id comes from initialPageId
                            // before it is pushed on the stack and before the web view is added.
                            handleSwitchTab()
                            reportPageParams(uniqueCode, mViewModel.getPagePath())
                            setPageActive(true)
                            initNavigationBar()
                            refreshNavigationBar(!isTitleChanged())
                            updateStatusBar()

                            mViewModel.setPageId(mMiniApp?.initialPageId())
                            MiniAppStackUtil.getInstance(uniqueCode, getExtraId())
                                    .push(mViewModel.getPageId(), mViewModel.getPagePath(), activity)
                            checkFunctionAndAddWebview()
                            hideNavigationChrome()

                            // Records the page-ready time used in the performance report.
                            mMiniApp?.onPageCreated {
                                setPageReadyTime(System.currentTimeMillis())
                            }
                        })
                    }
                })
        // A returned action other than SUCCESS or WAITING shows a generic failure without waiting
        // for the callback.
        if (action != CheckAction.SUCCESS && action != CheckAction.WAITING) {
            mHandler.post {
                val gzlCheckResult = GZLCheckResult<Any>(false)
                showCheckFailure(gzlCheckResult, mMiniApp?.getExtraId())
            }
        }
    }
}
