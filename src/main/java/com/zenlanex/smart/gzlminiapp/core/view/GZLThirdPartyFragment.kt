/*
 * Hosts one mini-app inside a fragment: on the first view creation it shows a skeleton
 * placeholder, builds launch arguments from url and miniAppArgs, obtains a MiniApp from
 * GZLMiniAppManager and runs the main entrance check. If the check passes, the navigation bar,
 * status bar, page stack and web view are set up on the handler thread. Event-bus observers for
 * restart, relaunch and redirectTo events that carry this fragment's mini-app id rebuild or
 * reroute the page. Visibility comes from the lifecycle state together with the user-visible hint,
 * and switching it marks the mini-app current or hides it. launchBundle must be built by
 * openMiniApp before createMiniApp or prepareMiniAppState read it.
 */
package com.zenlanex.smart.gzlminiapp.core.view

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.zenlanex.smart.gzlminiapp.R
import com.zenlanex.smart.gzlminiapp.core.api.callback.IGZLResultCallback
import com.zenlanex.smart.gzlminiapp.core.api.utils.GZLLog
import com.zenlanex.smart.gzlminiapp.core.api.utils.Loggable
import com.zenlanex.smart.gzlminiapp.core.api.utils.Tag
import com.zenlanex.smart.gzlminiapp.core.app.GZLMiniAppManager
import com.zenlanex.smart.gzlminiapp.core.app.MiniApp
import com.zenlanex.smart.gzlminiapp.core.check.BaseEntranceCheck
import com.zenlanex.smart.gzlminiapp.core.check.CheckAction
import com.zenlanex.smart.gzlminiapp.core.check.GZLCheckResult
import com.zenlanex.smart.gzlminiapp.core.check.GZLMainEntranceCheck
import com.zenlanex.smart.gzlminiapp.core.debug.GZLDebugUtil
import com.zenlanex.smart.gzlminiapp.core.env.GZLConstantEnv
import com.zenlanex.smart.gzlminiapp.core.event.MiniAppExternalRestartEvent
import com.zenlanex.smart.gzlminiapp.core.event.TabMiniAppRedirectToEvent
import com.zenlanex.smart.gzlminiapp.core.event.TabMiniAppRelaunchEvent
import com.zenlanex.smart.gzlminiapp.core.utils.GZLMiniAppUtil
import com.zenlanex.smart.gzlminiapp.core.utils.MemoryUtil
import com.zenlanex.smart.gzlminiapp.core.utils.MiniAppStackUtil
import com.zenlanex.smart.gzlminiapp.core.utils.MiniAppThemeUtil
import com.zenlanex.smart.gzlminiapp.core.utils.StatusBarUtil
import com.zenlanex.smart.gzlminiapp.core.utils.ToastUtils
import com.zenlanex.smart.gzlminiapp.smart_api.adapter.LogType
import com.calverex.android.eventbus.ThingLiveBus
import com.calverex.smart.auto.page.track.api.PageType
import com.calverex.smart.auto.page.track.api.eum.Track
import com.calverex.smart.auto.page.track.api.eum.TrackPageType

@Track(childrenDefaultEnabled = false)
@TrackPageType(pageType = PageType.MINI_APP)
class GZLThirdPartyFragment : GZLBaseFragment(), LifecycleObserver,
    Loggable by Tag("GZLThirdPartyFragment(#{id})") {

    /**
     * Read on first access; requireNotNull throws IllegalArgumentException if the "url" argument
     * is missing, and the first access is the openMiniApp call in onViewCreated.
     */
    private val url by lazy { requireNotNull(arguments?.getString("url")) }

    /**
     * May be null; initArguments then uses a new Bundle, and otherwise writes the parsed url
     * parameters and extra keys into this same Bundle.
     */
    val miniAppArgs: Bundle? by lazy { arguments?.getBundle("miniAppArgs") }

    /**
     * Set when the page finishes or a cached page is reused; showSkeleton returns early while it
     * is true, so a reload must clear it first, as the restart observer and removeWebView do.
     */
    private var pageLoaded = false
    private var container: ViewGroup? = null
    private var skeletonUtil: SkeletonUtil? = null
    /**
     * Ensures the one-time setup in onViewCreated runs once per fragment instance, even though the
     * cached root view can be created again.
     */
    private var viewCreated = false
    /**
     * The last visibility state applied; refreshVisibility calls onVisible or onHidden only when
     * the state changes.
     */
    private var active = false
    private var statusBarEnabled = false
    /**
     * Built once by initArguments and kept across retries and restarts, so the url is parsed only
     * once and later launches reuse the same arguments.
     */
    private var launchBundle: Bundle? = null
    private var launchTime: Long = 0
    /**
     * True from the start of openMiniApp until a restart or web view removal; updateStatusBar and
     * handleResume do nothing while it is false.
     */
    private var isMiniAppCalled = false
    /**
     * Until setUserVisibleHint is first called, refreshVisibility ignores userVisibleHint and goes
     * by the lifecycle state alone.
     */
    private var hasVisibilityHint = false
    private val viewCache = mutableMapOf<Int, View>()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The environment singleton is initialised with the context each time the fragment
        // attaches, before creation and the launch that follow.
        GZLConstantEnv.getInstance().init(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Turns on status bar styling for this fragment; updateStatusBar returns early while this
        // is false.
        statusBarEnabled = true
        super.onCreate(savedInstanceState)
        // All three observers are bound to the fragment lifecycle and use the same match rule:
        // same mini-app id, and either this fragment has no extra id or the ids are equal. For
        // example, a fragment with an empty extra id reacts to events for its app with any extra
        // id.
        ThingLiveBus.of(MiniAppExternalRestartEvent::class.java).restartEvent().observe(this) { event ->
            val miniAppId = event.miniAppId
            val extraId = event.extraId
            if (getMiniAppId() == miniAppId && (TextUtils.isEmpty(
                    getExtraId()
                ) || getExtraId() == extraId)
            ) {
                // A restart drops the web view and the managed instance and clears pageLoaded and
                // isMiniAppCalled, so that showSkeleton is not blocked and openMiniApp starts
                // fresh with the kept launchBundle.
                mSwipeToLoadLayout?.removeView(mWebViewPage?.getWebView())
                setWebViewPage(null)
                setPageLoaded(false)
                isMiniAppCalled = false
                GZLMiniAppManager.getInstance().removeMiniApp(getMiniAppId(), getExtraId())
                showSkeleton()
                // The instance is reopened for every matching event, with or without an extraId.
                openMiniApp(url, miniAppArgs)
            }
        }
        // 处理通过页面路由接口(relaunch)触发的页面跳转
        ThingLiveBus.of(TabMiniAppRelaunchEvent::class.java).relaunchEvent().observe(this) { event ->
            val miniAppId = event.miniAppId
            val extraId = event.extraId
            if (getMiniAppId() == miniAppId && (TextUtils.isEmpty(
                    getExtraId()
                ) || getExtraId() == extraId)
            ) {
                // handleRelaunch stores the event's page id and path in the view model and swaps
                // in a new web view, and the instance then relaunches using those stored values.
                handleRelaunch(event.pageId, event.pagePath)
                mMiniApp?.reLaunch(mViewModel.getPageId(), mViewModel.getPagePath())
                hideNavigationChrome()
            }
        }
        // 处理通过页面路由接口(redirectTo)触发的页面跳转
        ThingLiveBus.of(TabMiniAppRedirectToEvent::class.java).redirectToEvent().observe(this) { event ->
            val miniAppId = event.miniAppId
            val extraId = event.extraId
            if (getMiniAppId() == miniAppId && (TextUtils.isEmpty(
                    getExtraId()
                ) || getExtraId() == extraId)
            ) {
                // This is the same flow as relaunch, except that the instance is told to redirect
                // to the stored page instead.
                handleRelaunch(event.pageId, event.pagePath)
                mMiniApp?.redirectTo(
                    mViewModel.getPageId(), mViewModel.getPagePath()
                )
                hideNavigationChrome()
            }
        }
        // Recorded after the observers are registered, then written into the launch bundle as
        // "miniLaunchTime" by initArguments.
        launchTime = System.currentTimeMillis()
    }

    /**
     * Takes the id and path from launchBundle (both null if it is not built yet) and replaces
     * mMiniApp with the manager's instance for this id and extra id. An empty path falls back to
     * the app's entry page and is written back, so the path reported in onResume matches.
     */
    private fun prepareMiniAppState() {
        setMiniAppId(launchBundle?.getString("miniAppId", ""))
        mViewModel.setPagePath(launchBundle?.getString("path", ""))
        mMiniApp = GZLMiniAppManager.getInstance().getMiniApp(getMiniAppId(), getExtraId())
        if (TextUtils.isEmpty(mViewModel.getPagePath())) {
            // 未指定启动路径时使用小程序的入口页面
            mViewModel.setPagePath(mMiniApp?.getAppConfig()?.getEntryPagePath())
            launchBundle?.putString("path", mViewModel.getPagePath())
        }
        // 更新小程序实例持有的Activity
        mMiniApp?.context(activity)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // 首次创建时缓存根视图，之后复用并从原父容器中移除
        if (getPageRootView() == null) {
            // The root view is inflated once and kept for later view recreations.
            setPageRootView(
                super.onCreateView(
                    inflater,
                    container, savedInstanceState
                )
            )
        }
        (getPageRootView()?.parent as? ViewGroup)?.removeView(getPageRootView())
        this.container = container
        return getPageRootView()
    }

    /**
     * Trims memory, builds the launch arguments if needed, creates an instance and runs the
     * entrance check. The check result may arrive later through the callback, and all UI work from
     * it is posted to mHandler.
     */
    @SuppressLint("UseRequireInsteadOfGet")
    fun openMiniApp(url: String, bundle: Bundle?) {
        MemoryUtil.trimMemory()
        // Only the first call builds the bundle; retries from the error screen and restarts reuse
        // it.
        if (launchBundle == null) {
            launchBundle = initArguments(url, bundle)
        }
        // Set before the check so that updateStatusBar can run once the check completes.
        isMiniAppCalled = true

        // mMiniApp is replaced even when creation fails, so a previous instance is no longer
        // referenced here.
        val miniAppFactory = createMiniApp()
        mMiniApp = miniAppFactory
        if (miniAppFactory == null) {
            GZLLog.error("launch step", "openMiniApp error, miniApp==null")
            return
        }
        val builder = BaseEntranceCheck.CheckBuilder.newBuilder(miniAppFactory)

        val action =
            GZLMainEntranceCheck().check(builder, object : IGZLResultCallback<GZLCheckResult<Any>?> {
                override fun onResult(checkResult: GZLCheckResult<Any>?) {
                    GZLLog.info("launch step", "----tab check finish ----")
                    // Results that arrive after the fragment is detached or removed, or while its
                    // activity is finishing, are dropped so no UI is touched.
                    if (isDetached || isRemoving || activity == null || activity!!.isFinishing) {
                        return
                    }
                    GZLLog.info("launch step", "----tab check finish result: ${checkResult?.isSuccess}")
                    // Runs before the post, so both branches see the id and path from launchBundle
                    // and the instance taken from the manager.
                    prepareMiniAppState()
                    mHandler.post {
                        if (checkResult != null && !checkResult.isSuccess) {
                            showCheckError(checkResult, miniAppFactory.uniqueCode)
                            // A failed launch is removed from the manager, so a retry obtains a
                            // new instance.
                            GZLMiniAppManager.getInstance().removeMiniApp(getMiniAppId(), getExtraId())
                        } else {
                            setPageActive(true)
                            initNavigationBar()
                            refreshNavigationBar(!isTitleChanged())
                            updateStatusBar()
                            // The initial page id of the new instance is stored and pushed with
                            // its path onto the page stack for this app before the web view is
                            // added.
                            mViewModel.setPageId(miniAppFactory.initialPageId())
                            MiniAppStackUtil.getInstance(getMiniAppId(), getExtraId()).push(
                                mViewModel.getPageId(),
                                mViewModel.getPagePath(),
                                activity
                            )
                            checkFunctionAndAddWebview()
                            hideNavigationChrome()
                        }
                    }
                }
            })
        // A synchronous result other than SUCCESS or WAITING shows the error screen at once with a
        // plain failed result.
        if (action != CheckAction.SUCCESS && action != CheckAction.WAITING) {
            mHandler.post { showCheckError(GZLCheckResult(false), miniAppFactory.uniqueCode) }
        }
    }

    /**
     * Does nothing until creation has enabled it, a launch has started and the fragment is added
     * to an activity.
     */
    fun updateStatusBar() {
        if (!statusBarEnabled || !isMiniAppCalled || activity == null || !this.isAdded) {
            return
        }
        StatusBarUtil.setStatusBarStyle(activity, getMiniAppId())
    }

    override fun onResume() {
        super.onResume()
        // Reports the launch path from launchBundle, or an empty string when no path is stored.
        reportPageParams(getMiniAppId(), launchBundle?.getString("path", ""))
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // After the first hint, the fragment counts as visible only while userVisibleHint is true.
        hasVisibilityHint = true
        refreshVisibility()
    }

    /**
     * Registered with lifecycle.addObserver in onViewCreated; marks this instance current only
     * after a launch has started.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun handleResume() {
        if (isMiniAppCalled) {
            GZLMiniAppManager.getInstance().setCurrentMiniApp(mMiniApp)
        }
        refreshVisibility()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun handlePause() {
        refreshVisibility()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clears the views held in viewCache when the view is destroyed, since the root view can
        // be recreated.
        clearViewCache()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes the managed instance for this id pair and unregisters this fragment as its own
        // lifecycle observer.
        GZLMiniAppManager.getInstance().removeMiniApp(getMiniAppId(), getExtraId())
        lifecycle.removeObserver(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The body runs once per fragment instance; a recreated view is the cached root, so
        // listeners set here stay attached to it. The page-config observer follows the view
        // lifecycle and is bound again for each new view.
        if (viewCreated) {
            // The page-config observer is bound again for each new view lifecycle.
            observeNavigator()
            return
        }
        viewCreated = true
        super.onViewCreated(view, savedInstanceState)
        showSkeleton()
        openMiniApp(url, miniAppArgs)
        // The home button relaunches to the app's entry page, using the page id the instance
        // returns for "refreshHome".
        mNavigationBar?.setOnHomeClickListener(View.OnClickListener {
            // 首页
            val homePageId = mMiniApp?.curPageId("refreshHome")
            handleRelaunch(homePageId, mMiniApp?.getAppConfig()?.getEntryPagePath())
            mMiniApp?.reLaunch(mViewModel.getPageId(), mViewModel.getPagePath())
            hideNavigationChrome()
        })
        observeNavigator()
        lifecycle.addObserver(this)
    }

    private fun observeNavigator() {
        // Bound to viewLifecycleOwner, so it stops when the view is destroyed and must be bound
        // again for the next view.
        mViewModel.getPageConfigLiveData().observe(viewLifecycleOwner) {
            refreshNavigationBar(!isTitleChanged())
            updateStatusBar()
        }
    }

    override fun onPageFinished() {
        super.onPageFinished()
        GZLLog.info("launch step", "--tab page load finish--")
        // From now on showSkeleton has no effect until pageLoaded is reset.
        pageLoaded = true
        postHideSkeleton()
        mMiniApp?.hasCreated(true)
    }

    override fun onThemeChanged() {
        refreshNavigationBar(!isTitleChanged())
        updateStatusBar()
    }

    override fun onCachedPageReused() {
        pageLoaded = true
        postHideSkeleton()
    }

    fun setPageLoaded(loaded: Boolean) {
        pageLoaded = loaded
    }

    /**
     * Posted to mHandler, so the placeholder and skeleton are hidden only after the current
     * message has finished.
     */
    fun postHideSkeleton() {
        mHandler.post {
            mPlaceholderView?.visibility = View.GONE
            skeletonUtil?.hideSkeleton()
        }
    }

    override fun refreshNavigationBar(updateTitle: Boolean?) {
        // Nothing is applied while the config LiveData has no value, for example before the first
        // page config arrives.
        val config = mViewModel.getPageConfigLiveData().value
        if (config != null) {
            MiniAppThemeUtil.apply(mMiniApp, config, mNavigationBar, updateTitle)
        }
    }

    /**
     * Flags are reset only when a web view exists; with none, pageLoaded and isMiniAppCalled keep
     * their values.
     */
    private fun removeWebView() {
        val mWebView = mWebViewPage?.getWebView()
        if (mWebView != null) {
            mSwipeToLoadLayout?.removeView(mWebViewPage?.getWebView())
            setWebViewPage(null)
            pageLoaded = false
            isMiniAppCalled = false
        }
    }

    /**
     * Obtains an instance from the manager and sets it up from launchBundle; devType falls back to
     * 1 when the key is absent or launchBundle is null.
     */
    private fun createMiniApp(): MiniApp? {
        val miniAppBase = GZLMiniAppManager.getInstance().obtainMiniApp(true)
        miniAppBase.context(activity)
        miniAppBase.bindMiniAppId(launchBundle?.getString("miniAppId", ""))
        miniAppBase.setExtraId(getExtraId())
        miniAppBase.launchOptions(launchBundle)
        miniAppBase.setDevType(launchBundle?.getInt("devType", 1) ?: 1)
        miniAppBase.sameContainer(true)
        return miniAppBase
    }

    /**
     * Stores the new page in the view model and removes the first child of the swipe layout only
     * if it is a FrameLayout. Exceptions are printed and swallowed so that
     * checkFunctionAndAddWebview still runs.
     */
    private fun handleRelaunch(pageId: String?, pagePath: String?) {
        mViewModel.setPageId(pageId)
        mViewModel.setPagePath(pagePath)
        try {
            if (mSwipeToLoadLayout?.getChildAt(0) is FrameLayout) {
                mSwipeToLoadLayout?.removeViewAt(0)
            }
            setWebViewPage(null)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        checkFunctionAndAddWebview()
    }

    fun showSkeleton() {
        if (pageLoaded) {
            return
        }
        // The skeleton is only shown when the placeholder is not already visible, so repeated
        // calls do not restart it; SkeletonUtil is created once for the placeholder.
        if (mPlaceholderView?.visibility != View.VISIBLE) {
            mPlaceholderView?.visibility = View.VISIBLE
            if (skeletonUtil == null) {
                skeletonUtil = SkeletonUtil(mPlaceholderView)
            }
            skeletonUtil?.showSkeleton(getMiniAppId())
        }
    }

    /**
     * Does nothing when uniqueCode is null. The retry button hides the error UI, shows the
     * skeleton, drops the web view and launches again with the same launchBundle.
     */
    private fun showCheckError(checkResult: GZLCheckResult<Any>?, uniqueCode: String?) {
        if (uniqueCode == null){
            return
        }
        postHideSkeleton()
        val detail = checkResult?.getErrorDetail(activity)
        showExceptionUi(
            true,
            null,
            detail,
            getString(R.string.gzl_miniapp_retry)
        ) {
            hideExceptionUi()
            showSkeleton()
            removeWebView()
            openMiniApp(url, miniAppArgs)
        }
    }

    fun onProgressUpdate(progress: Long?) {
        // A null progress throws NullPointerException here.
        onLaunchProgress(progress!!)
    }

    fun onLaunchProgress(progress: Long) {

    }

    fun matchesMiniAppId(miniAppId: String?): Boolean {
        // This reloads state from launchBundle and the manager as a side effect, overwriting
        // mAppId, the page path and mMiniApp before the comparison.
        prepareMiniAppState()
        return mMiniApp?.miniAppId == miniAppId
    }

    /**
     * Reloads state first. If the manager has no instance and both arguments are null, both
     * comparisons are null == null, so it returns true.
     */
    fun matchesMiniApp(miniAppId: String?, extraId: String?): Boolean {
        prepareMiniAppState()
        return mMiniApp?.miniAppId == miniAppId && mMiniApp?.uniqueCode == extraId
    }

    /**
     * Called only by refreshVisibility on a change to visible; marks this instance current and
     * notifies it.
     */
    fun onVisible() {
        setPageActive(true)
        updateStatusBar()
        GZLMiniAppManager.getInstance().setCurrentMiniApp(mMiniApp)
        mMiniApp?.onFragmentShow(null)
    }

    fun onHidden() {
        setPageActive(false)
        // Clears the manager's current mini-app without checking which instance is current.
        GZLMiniAppManager.getInstance().setCurrentMiniApp(null)
        mMiniApp?.onFragmentHide()
    }

    /**
     * For example: resumed with no hint yet gives isActive true and calls onVisible once; a later
     * setUserVisibleHint(false) gives false and calls onHidden. Repeating the same state does
     * nothing.
     */
    fun refreshVisibility() {
        val isActive = lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)
                && (!hasVisibilityHint || userVisibleHint)
        if (active != isActive) {
            active = isActive
            if (isActive) {
                onVisible()
            } else {
                onHidden()
            }
        }
    }

    /**
     * Called after each launch and navigation, so the status text, home and back buttons stay
     * hidden and the title stays on the left.
     */
    open fun hideNavigationChrome() {
        mStatusText?.visibility = View.GONE
        hideHomeButton(null)
        mNavigationBar?.setTitleLeft()
        mNavigationBar?.hideBackButton()
    }

    override fun onDetach() {
        super.onDetach()
        // Clears the page stack for this mini-app id and extra id when the fragment leaves its
        // activity.
        MiniAppStackUtil.getInstance(getMiniAppId(), getExtraId()).clear(activity)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Activity results are forwarded to the current instance together with the hosting
        // activity.
        mMiniApp?.onActivityResult(activity, requestCode, resultCode, data)
    }

    fun clearViewCache() {
        viewCache.clear()
    }

    /**
     * Uses args itself when not null, parses the url parameters into it, and adds a
     * "miniapp_pre_token" entry plus a toast when the debug pre-change check returns true. The
     * bundle is stored in launchBundle as well as returned.
     */
    fun initArguments(url: String, args: Bundle?): Bundle {
        val bundle = args ?: Bundle()
        GZLMiniAppUtil.parseUrlParams(url, bundle)
        if (GZLDebugUtil.isPreChange(bundle.getString("miniAppId")) == true) {
            GZLLog.info("TAB-PRE", "initArgument isPreChange")
            ToastUtils.showToast(R.string.gzl_miniapp_experience_version)
            bundle.putString("miniapp_pre_token", "experience")
        }
        bundle.putString("miniLaunchTime", launchTime.toString())
        launchBundle = bundle
        return bundle
    }

    companion object
}
