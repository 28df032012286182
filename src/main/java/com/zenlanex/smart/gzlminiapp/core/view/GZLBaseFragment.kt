/*
 * Hosts one mini app page. It inflates the page chrome, looks up its MiniApp through
 * GZLMiniAppManager and puts the page's render web view into a SwipeToLoadLayout. Page settings
 * flow from the app config into PageViewModel, and the observers in addObserve turn its LiveData
 * into navigation bar, capsule, status bar and background changes. addWebview either reuses a
 * cached page view or creates a new IWebViewPage, then runs the service script, downloading the
 * package first when needed; openPagePath loads the URL once the service is loaded. Script calls
 * for navigation, boards and backgrounds arrive through the implemented interfaces, and onDestroy
 * undoes the listeners, the download job and queued handler work.
 */
package com.zenlanex.smart.gzlminiapp.core.view

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Size
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.annotation.CallSuper
import androidx.annotation.ColorInt
import androidx.annotation.MainThread
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.MediatorLiveData

import com.airbnb.lottie.LottieAnimationView
import com.facebook.drawee.view.SimpleDraweeView
import com.zenlanex.smart.gzlminiapp.R
import com.zenlanex.smart.gzlminiapp.core.api.ICacheFragmentBundle
import com.zenlanex.smart.gzlminiapp.core.api.IFunctionPageJSLifeCycle
import com.zenlanex.smart.gzlminiapp.core.api.IWebViewPage
import com.zenlanex.smart.gzlminiapp.core.api.background.BackgroundProtocol
import com.zenlanex.smart.gzlminiapp.core.api.bean.GZLBoardItem
import com.zenlanex.smart.gzlminiapp.core.api.callback.IChannelCallback
import com.zenlanex.smart.gzlminiapp.core.api.callback.PluginResult
import com.zenlanex.smart.gzlminiapp.core.api.container.IContainerView
import com.zenlanex.smart.gzlminiapp.core.api.debug.IDebugKitSpec
import com.zenlanex.smart.gzlminiapp.core.api.difflayer.IDiffLayerContainer
import com.zenlanex.smart.gzlminiapp.core.api.navigationbar.AnimPropObject
import com.zenlanex.smart.gzlminiapp.core.api.navigationbar.NavigationBarProtocol
import com.zenlanex.smart.gzlminiapp.core.api.navigationbar.VoidCallBack
import com.zenlanex.smart.gzlminiapp.core.api.navigator.INavigatorSpec
import com.zenlanex.smart.gzlminiapp.core.api.navigator.INavigatorSpec2
import com.zenlanex.smart.gzlminiapp.core.api.pullrefresh.IUniScrollManagerSpec
import com.zenlanex.smart.gzlminiapp.core.api.utils.GZLLog
import com.zenlanex.smart.gzlminiapp.core.app.GZLMiniAppManager
import com.zenlanex.smart.gzlminiapp.core.app.GZLMiniAppPackage
import com.zenlanex.smart.gzlminiapp.core.app.MiniApp
import com.zenlanex.smart.gzlminiapp.core.bean.MiniAppInfo
import com.zenlanex.smart.gzlminiapp.core.bean.MiniAppPageConfig
import com.zenlanex.smart.gzlminiapp.core.constant.GZLNavigationStyle
import com.zenlanex.smart.gzlminiapp.core.constants.ResourceDownloadType
import com.zenlanex.smart.gzlminiapp.core.difflayer.DiffLayerBasicEventHandler
import com.zenlanex.smart.gzlminiapp.core.download.GZLMiniAppPackageStateManager
import com.zenlanex.smart.gzlminiapp.core.download.IPackageStateListener
import com.zenlanex.smart.gzlminiapp.core.event.EventDefineOfGZLMiniAppBoardEvent
import com.zenlanex.smart.gzlminiapp.core.event.IThemeChangeEvent
import com.zenlanex.smart.gzlminiapp.core.event.PageDiffLayerEnableEvent
import com.zenlanex.smart.gzlminiapp.core.framework.GZLFrameworkManager
import com.zenlanex.smart.gzlminiapp.core.functional.EventDefineOfGZLInnerFunctionalEvent
import com.zenlanex.smart.gzlminiapp.core.more.GZLDropDownMore
import com.zenlanex.smart.gzlminiapp.core.more.GZLMoreDialog
import com.zenlanex.smart.gzlminiapp.core.pad.GZLPadUtil
import com.zenlanex.smart.gzlminiapp.core.sandbox.GZLSandboxMiniApp
import com.zenlanex.smart.gzlminiapp.core.theme.AppThemeUtil
import com.zenlanex.smart.gzlminiapp.core.thread.ThreadPoolManager
import com.zenlanex.smart.gzlminiapp.core.track.GZLFunctionTrackUtils
import com.zenlanex.smart.gzlminiapp.core.track.GZLMiniAppTrackUtils
import com.zenlanex.smart.gzlminiapp.core.utils.DrawableUtil
import com.zenlanex.smart.gzlminiapp.core.utils.GZLColorUtil
import com.zenlanex.smart.gzlminiapp.core.utils.GZLFunctionalUtils
import com.zenlanex.smart.gzlminiapp.core.utils.GZLMiniAppUtil
import com.zenlanex.smart.gzlminiapp.core.utils.MemoryUtil
import com.zenlanex.smart.gzlminiapp.core.utils.MiniAppCacheUtil
import com.zenlanex.smart.gzlminiapp.core.utils.MiniAppOpenedCacheDataUtil
import com.zenlanex.smart.gzlminiapp.core.utils.MiniAppPerformanceDataUtil
import com.zenlanex.smart.gzlminiapp.core.utils.MiniAppStackUtil
import com.zenlanex.smart.gzlminiapp.core.utils.StatusBarUtil
import com.zenlanex.smart.gzlminiapp.core.view.navigatorbar.CustomLongClickView
import com.zenlanex.smart.gzlminiapp.core.view.navigatorbar.GZLCapsuleView
import com.zenlanex.smart.gzlminiapp.core.view.navigatorbar.GZLNavigationBar
import com.zenlanex.smart.gzlminiapp.core.view.viewmodel.GZLPageStatus
import com.zenlanex.smart.gzlminiapp.core.view.viewmodel.LeftToolbarMenuType
import com.zenlanex.smart.gzlminiapp.core.view.viewmodel.PageViewModel
import com.zenlanex.smart.gzlminiapp.core.view.viewmodel.ParentViewModel
import com.zenlanex.smart.gzlminiapp.performance.PerformanceWindowManager
import com.calverex.android.eventbus.ThingLiveBus
import com.calverex.smart.auto.page.track.api.AsyncPageParamsProvider
import com.calverex.smart.auto.page.track.api.AutoPageParamsCallback
import com.calverex.smart.plugin.tunicode.bean.TUNIPluginError
import com.calverex.smart.uispecs.component.SwipeToLoadLayout

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Nothing in this class calls checkFunctionAndAddWebview or initNavigationBar, so a subclass or
 * caller must. addWebview is also reached from the function download observer. Subclasses supply
 * the three abstract hooks at the end and may override the layout, the log tag and the capsule
 * view accessors.
 */
abstract class GZLBaseFragment : Fragment(), IWebViewPage.OnPageLoadListener,
    IUniScrollManagerSpec, IDebugKitSpec, NavigationBarProtocol, BackgroundProtocol,
    INavigatorSpec, INavigatorSpec2, IContainerView, ICacheFragmentBundle,
    IDiffLayerContainer, AsyncPageParamsProvider {

    /**
     * Value returned by getLogTag; subclasses may override getLogTag instead.
     */
    var mLogTag: String = "GZLBaseFragment"
    /**
     * The setter forwards every assignment, null included, to mViewModel, so the view model always
     * holds the same MiniApp. Because mViewModel comes from viewModels(), assign this only once
     * the fragment is attached.
     */
    var mMiniApp: MiniApp? = null
        set(value) {
            field = value
            mViewModel.setMiniApp(value)
        }
    /**
     * Together with mExtraId, this is the key for looking up the MiniApp, the cache entry, the
     * page stack and the diff-layer manager of this page.
     */
    private var mMiniAppId: String? = null
    private var mExtraId: String? = null
    // Whether the render view has been added to the refresh layout
    var mRenderAttached: Boolean = false
    var mWebViewPage: IWebViewPage? = null
    var mPageRootView: View? = null
    var mPageActive: Boolean = false
    /**
     * Set by setNavigationBarTitle once the page script changes the title; nothing here resets it.
     */
    var mTitleChanged: Boolean = false
    var mNavigationBar: GZLNavigationBar? = null
    var mContentFrame: FrameLayout? = null
    var mSwipeToLoadLayout: SwipeToLoadLayout? = null
    var mProgressBar: ProgressBar? = null
    var mCapsuleView: GZLCapsuleView? = null
    var mLongClickView: CustomLongClickView? = null
    var mStatusText: TextView? = null // 标记版本标签
    var mExceptionView: View? = null
    var mPreviewExceptionView: View? = null
    var mPlaceholderView: View? = null
    var mStartIconView: SimpleDraweeView? = null
    var mLoadingAnimationView: LottieAnimationView? = null
    var mBackgroundImageView: SimpleDraweeView? = null
    var mStatusBarView: FrameLayout? = null
    /**
     * Passed to IWebViewPage.initPage only when addWebview creates a new page; a reused cached
     * page ignores it.
     */
    var isFullscreen: Boolean = false
    /**
     * Read from the "switchTab" argument in onCreate; false when the argument or the bundle is
     * missing.
     */
    private var switchTab: Boolean = false

    /**
     * Main-looper handler for UI work posted from script callbacks. onDestroy drops everything
     * still queued on it, so pending navigation bar and background changes are lost.
     */
    val mHandler = Handler(Looper.getMainLooper())

    /**
     * Owns the page background state that refreshBackground pushes to the views.
     */
    private val backgroundManager = MiniAppBackgroundManager()

    /**
     * Survives view recreation, so the observers in addObserve get its current values again after
     * each onViewCreated.
     */
    val mViewModel: PageViewModel by viewModels()

    /**
     * Read once in onCreate and passed to every performance report of this page.
     */
    private var mPerformanceLevel: Int = 0

    /**
     * Kept so onDestroy can unregister the listener that openPagePath added.
     */
    private var serviceLoadedListener: MiniApp.OnServiceLoadedListener? = null

    private var functionLogicLoadedListener: IFunctionPageJSLifeCycle.OnFunctionLogicJSLoadedListener? = null

    /**
     * Coroutine that downloads the page package in addWebview; cancelled and cleared in onDestroy.
     */
    private var packageDownloadJob: Job? = null

    /**
     * Computed on first access in onCreateView from this app's theme color. Kotlin's lazy caches
     * the result, so later theme changes do not change the progress bar drawable chosen from it.
     */
    private val isLightLazy = lazy {
        GZLColorUtil.isLightColor(
            mMiniAppId,
            GZLColorUtil.toColorString(
                AppThemeUtil.getTheme(mMiniAppId).getThemeColor()
            )
        )
    }

    // Navigation bar colors set by the page, used for the status bar style
    private var frontColor: String? = null
    private var navigationBackgroundColor: String? = null

    /**
     * Set by the page tracking library through setAutoPageParamsCallback. While it is null,
     * reportPageParams sends nothing.
     */
    private var autoPageParamsCallback: AutoPageParamsCallback? = null

    fun getPageRootView() = mPageRootView

    fun setPageRootView(view: View?) {
        mPageRootView = view
    }

    fun isPageActive() = mPageActive

    fun setPageActive(active: Boolean) {
        mPageActive = active
    }

    fun isRenderAttached() = mRenderAttached

    fun setRenderAttached(attached: Boolean) {
        mRenderAttached = attached
    }

    fun isTitleChanged() = mTitleChanged

    fun getWebViewPage() = mWebViewPage

    fun setWebViewPage(webViewPage: IWebViewPage?) {
        mWebViewPage = webViewPage
    }

    fun getMiniApp() = mMiniApp

    fun getSwipeToLoadLayout() = mSwipeToLoadLayout

    fun getMiniAppId() = mMiniAppId

    fun setMiniAppId(miniAppId: String?) {
        mMiniAppId = miniAppId
    }

    fun getExtraId() = mExtraId

    fun setExtraId(extraId: String?) {
        mExtraId = extraId
    }

    open fun getLogTag(): String = mLogTag

    open fun getLayoutId(): Int = R.layout.H

    fun getProgressBar() = mProgressBar

    open fun getCapsuleViewOrNull(): GZLCapsuleView? = mCapsuleView

    open fun setCapsuleView(capsuleView: GZLCapsuleView?) {
        mCapsuleView = capsuleView
    }

    fun getLongClickViewOrNull() = mLongClickView

    fun getPlaceholderView() = mPlaceholderView

    fun getPreviewExceptionView() = mPreviewExceptionView

    fun getStartIconView() = mStartIconView

    fun getLoadingAnimationView() = mLoadingAnimationView

    fun getSimpleDraweeViewOrNull() = mBackgroundImageView

    fun getNavigationBarOrNull() = mNavigationBar

    fun getContentFrame() = mContentFrame

    fun getMainHandler() = mHandler

    fun getBackgroundManager() = backgroundManager

    fun getPageId(): String? = mViewModel.getPageId()

    /**
     * Null before onCreateView binds the layout; before the first layout pass the size is 0 by 0.
     */
    fun getSwipeLayoutSize(): Size? {
        return mSwipeToLoadLayout?.let {
            Size(it.width, it.height)
        }
    }

    fun hideExceptionUi() {
        mExceptionView?.visibility = View.GONE
    }

    override fun getCurrentWebViewPage(): IWebViewPage? {
        return mWebViewPage
    }

    override fun getCurrentPageId(): String? {
        return mViewModel.getPageId()
    }

    /**
     * Binds the dark mode LiveData, applies the page config, then subscribes to theme changes.
     * mMiniApp is normally looked up later, in onCreateView, so if it is still null here the
     * config and setActive steps do nothing.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        GZLLog.info("launch step", "GZLBaseFragment.onCreate")
        initPageViewModel()
        applyPageConfig()
        // On each theme change it tells the web page the new mode, re-reads the page config, lets
        // the subclass react and redraws the navigation bar without changing the title. The
        // observer is tied to the fragment lifecycle, not the view lifecycle.
        ThingLiveBus.of(IThemeChangeEvent::class.java).themeChanged()
            .observe(this) { themeChangeModel ->
                getWebViewPage()?.onThemeChanged(themeChangeModel.isDark())
                applyPageConfig()
                onThemeChanged()
                refreshNavigationBar(false)
            }
        mMiniApp?.setActive(true)
        // Reads the current level once; later changes do not reach this fragment.
        mPerformanceLevel = PerformanceWindowManager.getPerformanceLevel().get()
        switchTab = arguments?.getBoolean("switchTab") ?: false
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Every view is bound by id from getLayoutId(). A subclass layout that lacks an id leaves
        // that field null, and the null-safe calls elsewhere then skip it.
        val rootView: View = inflater.inflate(getLayoutId(), container, false)
        mStatusBarView = rootView.findViewById(R.id.s0)
        mNavigationBar = rootView.findViewById(R.id.G0)
        mContentFrame = rootView.findViewById(R.id.G2)
        mSwipeToLoadLayout = rootView.findViewById(R.id.k2)
        mProgressBar = rootView.findViewById(R.id.e2)
        setCapsuleView(rootView.findViewById(R.id.i0))
        mLongClickView = rootView.findViewById(R.id.x0)
        mStatusText = rootView.findViewById(R.id.p2)
        mExceptionView = rootView.findViewById(R.id.x1)
        mPreviewExceptionView = rootView.findViewById(R.id.y1)
        mPlaceholderView = rootView.findViewById(R.id.j2)
        mStartIconView = rootView.findViewById(R.id.L0)
        mLoadingAnimationView = rootView.findViewById(R.id.w0)
        mBackgroundImageView = rootView.findViewById(R.id.F0)
        // Going through the property setter also pushes the result, null included, into
        // mViewModel.
        mMiniApp =
            GZLMiniAppManager.getInstance().getMiniApp(
                mMiniAppId,
                mExtraId
            )
        // A light theme color selects drawable a; any other color selects drawable b.
        mProgressBar?.indeterminateDrawable =
            resources.getDrawable(if (isLightLazy.value) R.drawable.a else R.drawable.b)

        // Only non-full navigation styles shift the capsule and navigation bar. getNavigationStyle
        // returns "full" unless a GZLActivity supplies another value.
        if (!isFullNavigationStyle()) {
            getCapsuleViewOrNull()?.changeTopMargin()
            mNavigationBar?.changeTopMargin()
        }
        // Registers this fragment as the activity's current one; onResume does this again, so the
        // most recently resumed fragment wins.
        attachToActivity()
        return rootView
    }

    fun attachToActivity() {
        val activity = activity
        if (activity is GZLBaseActivity) {
            activity.setCurrentFragment(this)
        }
    }

    /**
     * A full package, not a sub package, tells the activity here that the package is ready; sub
     * packages do this later in openPagePath. The observers are registered after the refresh
     * layout, version tag and toolbar menu are set up, and the view-lifecycle ones attach again
     * for every new view.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initSwipeToLoadLayoutProperties()
        updateVersionTag()
        updateLeftToolbarMenu()
        if (activity is GZLBaseActivity) {
            val info = mMiniApp?.getMiniAppInfo()
            if (info != null && !info.isSubPackage()) {
                (activity as GZLBaseActivity).onPackageReady()
            }
        }
        // Returns at once for non-function paths.
        observeFunctionDownloadResult()
        observeRedBot()
        observeDiffLayer()
        addObserve()
    }

    override fun onResume() {
        super.onResume()
        mMiniApp?.setActive(true)
        attachToActivity()
        mMiniApp?.onPageResume(mViewModel.getPageId())
        // Attaches the diff-layer page to the activity lifecycle rather than the fragment's.
        // Lifecycle ignores an observer that is already added, so repeated resumes do not register
        // it twice.
        DiffLayerBasicEventHandler.getInstance()
            .getPageManager(mMiniAppId, mExtraId)?.getPage(mViewModel.getPageId())?.let {
                (activity as FragmentActivity).lifecycle.addObserver(it)
            }
        // Runs after 100 ms and checks again for a GZLBaseActivity when it fires; onDestroy
        // removes it if the page goes away first.
        mHandler.postDelayed({
            if (activity is GZLBaseActivity) {
                updateStatusBarStyle()
            }
        }, 100L)
        updateRedBot()
        // A missing page path is reported as an empty string.
        MiniAppPerformanceDataUtil.getInstance().checkAndReport(
            requireContext(),
            mMiniAppId,
            mViewModel.getPagePath() ?: "",
            mPerformanceLevel
        )
    }

    /**
     * Tracks only when this page belongs to the mini app's host activity and the memory ratio is
     * available; a ratio of -1.0 is skipped.
     */
    override fun onLowMemory() {
        super.onLowMemory()
        if (activity != null) {
            if (activity == mMiniApp?.getHostActivity() && MemoryUtil.getMemoryRatio() != -1.0) {
                GZLMiniAppTrackUtils.trackLowMemory(mMiniAppId, MemoryUtil.getMemoryRatio(), mViewModel.getPagePath())
            }
        }
    }

    /**
     * Tears down in a set order. First the script listeners and the download job, so no late
     * callback loads a URL into this page. Then the web view's listeners go, then the render view
     * leaves the refresh layout. Last, the queued handler work is dropped and the recorded launch
     * and render times are reset to 0.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onDestroy() {
        functionLogicLoadedListener?.let {
            mMiniApp?.removeFunctionLogicJSLoadedListener(it)
            functionLogicLoadedListener = null
        }
        serviceLoadedListener?.let {
            mMiniApp?.removeServiceLoadedListener(it)
            serviceLoadedListener = null
        }
        packageDownloadJob?.cancel()
        packageDownloadJob = null

        mWebViewPage?.getWebView()?.setOnTouchListener(null)
        mWebViewPage?.setOnPageLoadListener(null)
        mWebViewPage?.dispatchLifecycleEvent(10, null)
        if (mRenderAttached) {
            mSwipeToLoadLayout?.setTargetView(null)
            val child = mWebViewPage?.getWebView()?.parent
            // Removes the web view's direct parent, the container that addWebview added, from the
            // refresh layout; a parent that is not a ViewGroup passes null.
            mSwipeToLoadLayout?.removeView(if (child is ViewGroup) child else null)
            mRenderAttached = false
        }
        mHandler.removeCallbacksAndMessages(null)
        MiniAppPerformanceDataUtil.getInstance().setLaunchTime(mMiniAppId, 0L)
        MiniAppPerformanceDataUtil.getInstance().setRenderTime(mMiniAppId, 0L)
        super.onDestroy()
    }

    override fun onDetach() {
        super.onDetach()
        mNavigationBar?.onPageDetach()
    }

    /**
     * Does nothing once the fragment has no activity.
     */
    override fun showMoreDialog() {
        val activity: FragmentActivity = activity ?: return
        GZLMoreDialog(activity, mMiniApp, mViewModel.getPagePath()).show()
    }

    /**
     * Writes the view model's cache state into the arguments bundle and returns that same bundle.
     * With no arguments nothing is stored and null is returned.
     */
    override fun getCacheBundle(): Bundle? {
        arguments?.putAll(mViewModel.createCacheBundle(getNavigationStyle()))
        return arguments
    }

    /**
     * Overrides must call super so the view model learns that the page has started.
     */
    @CallSuper
    override fun onPageStarted() {
        mViewModel.onPageStarted()
    }

    /**
     * Ignored once the fragment is detached or has no MiniApp. Otherwise it tracks the finish and
     * refreshes the tab bar for custom navigation styles. It then hides the launch loading and
     * saves the opened-app cache, and last it sets the shared parent view model to
     * PAGE_RENDER_FINISH.
     */
    override fun onPageFinished() {
        if (isDetached) return
        val miniApp = mMiniApp ?: return
        GZLMiniAppTrackUtils.trackPageFinished(miniApp, mViewModel.getPagePath())
        MemoryUtil.printMemoryInfo()
        mMiniApp?.markPageFinished()
        val miniAppPageConfig = mViewModel.getPageConfigLiveData().value
        if (miniAppPageConfig != null && miniAppPageConfig.isNavigationStyleCustom() && activity is GZLTabActivity) {
            (activity as GZLTabActivity).updateTabBarStyle()
        }
        if (activity is GZLBaseActivity) {
            (activity as GZLBaseActivity).hideLaunchLoading()
        }

        // 埋点页面功能
        if (GZLFunctionalUtils.isFunctionPath(mViewModel.getPagePath())) {
            // Function pages also report their function's mini program id; an unknown function key
            // reports a null id.
            val functionKey = GZLFunctionalUtils.getFunctionKey(mViewModel.getPagePath())
            if (!functionKey.isNullOrEmpty()) {
                val info = mMiniApp?.getFunctionAppMap()?.get(functionKey)
                GZLFunctionTrackUtils.trackFunctionPageOpen(
                    info?.getMiniFunctionInfo()?.getMiniProgramId(),
                    mViewModel.getPagePath()
                )
            }
        }

        MiniAppOpenedCacheDataUtil.getInstance().save(mMiniApp)
        mViewModel.onPageFinished()
        // LiveData setValue must run on the main thread; this status is shared by every page of
        // the activity.
        activityViewModels<ParentViewModel>().value.getPageStatusLiveData().setValue(GZLPageStatus.PAGE_RENDER_FINISH)
    }

    override fun onRenderFinished(renderFirstTime: Long?) {
        // The render time passed in must be non-null here.
        onPageDrawFinished(renderFirstTime!!)
    }

    /**
     * The launch draw time is recorded only when the current path contains the launch path as a
     * substring, so launch "pages/index" matches "pages/index?x=1". The page draw time is keyed by
     * mMiniAppId followed directly by the path, so "app1" and "pages/home" give "app1pages/home".
     */
    open fun onPageDrawFinished(data: Long) {
        GZLLog.debug(getLogTag(), "onPageDrawFinished path: " + mMiniApp?.getLaunchPagePath())
        mMiniApp?.markPageDrawn()
        GZLMiniAppTrackUtils.trackPageDrawFinished(mMiniApp)
        if (!TextUtils.isEmpty(mMiniApp?.getLaunchPagePath())) {
            val pagePath = mViewModel.getPagePath()
            if (pagePath != null && pagePath.contains(mMiniApp?.getLaunchPagePath()!!)) {
                MiniAppPerformanceDataUtil.getInstance()
                    .setDrawFinishTime(mMiniAppId, System.currentTimeMillis())
            }
        }
        MiniAppPerformanceDataUtil.getInstance().putPageDrawTime(mMiniAppId + mViewModel.getPagePath(), data)
        MiniAppPerformanceDataUtil.getInstance().checkAndReport(
            requireContext(),
            mMiniAppId,
            mViewModel.getPagePath() ?: "",
            mPerformanceLevel
        )
        // Overwrites whatever status the parent view model held before.
        activityViewModels<ParentViewModel>().value.getPageStatusLiveData().setValue(GZLPageStatus.PAGE_DRAW_FINISH)
    }

    /**
     * Shares the activity-wide dark mode LiveData with this page's view model.
     */
    fun initPageViewModel() {
        val parentViewModel = activityViewModels<ParentViewModel>().value
        mViewModel.bindDarkModeLiveData(parentViewModel.getDarkModeLiveData())
    }

    /**
     * Function pages take their config from the function app's own pages; other pages take it from
     * the mini app config. For a function path, each function page key that contains the function
     * page path is applied in map order, so the last match wins. A missing function app or pages
     * map leaves the config unchanged, and a null function page path stops before any match. A
     * function path with an empty key falls back to the mini app config.
     */
    fun applyPageConfig() {
        val pagePath = mViewModel.getPagePath()
        if (!pagePath.isNullOrEmpty() && GZLFunctionalUtils.isFunctionPath(mViewModel.getPagePath())) {
            val functionKey = GZLFunctionalUtils.getFunctionKey(mViewModel.getPagePath())
            if (!functionKey.isNullOrEmpty()) {
                val functionPagePath = GZLFunctionalUtils.getFunctionPagePath(mViewModel.getPagePath(), functionKey)
                val astPages = mMiniApp?.getFunctionAppMap()?.get(functionKey)?.getFunctionConfig()?.getPages()
                    ?: return
                for (entry in astPages.entries) {
                    if (functionPagePath == null) {
                        return
                    }
                    if (entry.key.contains(functionPagePath)) {
                        // The dark variant is chosen only when the app config's darkmode is
                        // exactly "dark".
                        mViewModel.setPageConfig(entry.value, mMiniApp?.getAppConfig()?.getDarkmode() == "dark")
                    }
                }
                return
            }
            applyPageConfigFromMiniApp()
            return
        }
        applyPageConfigFromMiniApp()
    }

    /**
     * Looks the page up by its trimmed path; an unknown path or a missing config leaves the
     * current page config in place.
     */
    fun applyPageConfigFromMiniApp() {
        val config = mMiniApp?.getAppConfig() ?: return
        config.getPages()?.get(GZLMiniAppUtil.trimPagePath(mViewModel.getPagePath()))?.let {
            mViewModel.setPageConfig(it, config.getDarkmode() == "dark")
        }
    }

    /**
     * These four methods only change view model state; the observers in addObserve apply it to the
     * views.
     */
    override fun showMenuButton() {
        mViewModel.setMenuButtonVisibility(View.VISIBLE)
    }

    override fun hideMenuButton() {
        mViewModel.setMenuButtonVisibility(View.GONE)
    }

    override fun showStatusBar() {
        mViewModel.setStatusBarVisible(true)
    }

    override fun hideStatusBar() {
        mViewModel.setStatusBarVisible(false)
    }

    /**
     * Capsule type 0 binds the capsule view to the navigation bar, and the layout must contain
     * that view. Any other type, or no MiniApp, uses the long-click view instead. A tap opens the
     * drop-down menu for the current page, and a long press shows debug info with the web view's
     * user agent.
     */
    open fun initNavigationBar() {
        mNavigationBar?.visibility = View.VISIBLE
        val miniApp = mMiniApp
        if (miniApp != null && miniApp.getCapsuleType() == 0) {
            mNavigationBar?.bindCapsuleView(getCapsuleViewOrNull()!!)
        } else {
            // If no themed icon resolves, the view keeps the image from its layout.
            DrawableUtil.getThemedDrawable(activity, R.drawable.h, mMiniAppId)?.let {
                mLongClickView?.setImageDrawable(it)
            }
            mLongClickView?.setOnClickListener {
                mMiniApp?.let { app ->
                    GZLDropDownMore(activity, app, mViewModel.getPagePath()).showAsDropDown(mLongClickView)
                }
            }
            mLongClickView?.setOnLongClickListener {
                val userAgent = mWebViewPage?.getWebView()?.settings?.userAgentString
                GZLMiniAppUtil.showDebugInfo(activity, mMiniApp, userAgent)
                true
            }
        }
    }

    /**
     * Non-function paths, and function paths whose key is empty, add the web view at once. A
     * function key with no loaded function app shows the error page. If the function app exists
     * but its exist status is false, nothing is added here; observeFunctionDownloadResult adds the
     * page once both its results succeed.
     */
    @SuppressLint("ClickableViewAccessibility")
    open fun checkFunctionAndAddWebview() {
        if (!GZLFunctionalUtils.isFunctionPath(mViewModel.getPagePath())) {
            addWebview()
            return
        }
        val functionKey = GZLFunctionalUtils.getFunctionKey(mViewModel.getPagePath())
        if (!functionKey.isNullOrEmpty()) {
            val functionApp = mMiniApp?.getFunctionAppMap()?.get(functionKey)
            if (functionApp == null) {
                showExceptionUi(
                    true,
                    resources.getString(R.string.m0),
                    resources.getString(R.string.l0),
                    resources.getString(R.string.k0),
                    null
                )
                return
            }
            if (functionApp.getExistStatus()) {
                addWebview()
            }
            return
        }
        addWebview()
    }

    /**
     * In full style the status text follows the navigation text color, taken from
     * setNavigationBarColor or else from the page config; a light text color gives light status
     * text. Other styles follow the theme color, where a light theme color gives dark text. The
     * status bar view is then set for the app's theme mode.
     */
    fun updateStatusBarStyle() {
        val darkText: Boolean = if (isFullNavigationStyle()) {
            val color = frontColor
                ?: mViewModel.getPageConfigLiveData().value?.getNavigatorBarTextColor(mMiniApp?.getThemeMode())
            !GZLColorUtil.isLightColor(mMiniAppId, color)
        } else {
            GZLColorUtil.isLightColor(
                mMiniAppId,
                GZLColorUtil.toColorString(
                    AppThemeUtil.getTheme(mMiniAppId).getThemeColor()
                )
            )
        }
        StatusBarUtil.setStatusBarDarkText(activity, darkText)
        StatusBarUtil.setStatusBarView(activity, mStatusBarView, mMiniApp?.getThemeMode())
    }

    /**
     * Picks one tag by priority. A preview framework together with local debug or version type 1
     * or 2 shows W. Otherwise version type 2 shows Y, then local debug V, then a preview framework
     * alone X, then version type 1 U; with none of these the tag is hidden. So version type 1 on a
     * preview framework shows W, and on any other framework shows U.
     */
    @SuppressLint("all")
    fun updateVersionTag() {
        val isLocalDebug = GZLMiniAppUtil.isLocalDebug(mMiniApp?.getMiniAppInfo())
        val isPreviewFramework = GZLFrameworkManager.getFrameworkVersionStatus(mMiniApp?.getFrameworkVersion()) ==
                GZLFrameworkManager.FrameworkVersionStatus.PREVIEW
        val isVersionType1 = mMiniApp?.getMiniAppInfo()?.getVersionType() == 1
        val isVersionType2 = mMiniApp?.getMiniAppInfo()?.getVersionType() == 2
        if (isPreviewFramework && (isLocalDebug || isVersionType1 || isVersionType2)) {
            mStatusText?.text = resources.getText(R.string.W)
            mStatusText?.visibility = View.VISIBLE
        } else if (isVersionType2) {
            mStatusText?.text = resources.getText(R.string.Y)
            mStatusText?.visibility = View.VISIBLE
        } else if (isLocalDebug) {
            mStatusText?.text = resources.getText(R.string.V)
            mStatusText?.visibility = View.VISIBLE
        } else if (isPreviewFramework) {
            mStatusText?.text = resources.getText(R.string.X)
            mStatusText?.visibility = View.VISIBLE
        } else if (isVersionType1) {
            mStatusText?.text = resources.getText(R.string.U)
            mStatusText?.visibility = View.VISIBLE
        } else {
            mStatusText?.visibility = View.GONE
        }
    }

    /**
     * 显示异常页面
     */
    fun showExceptionUi(
        isError: Boolean,
        title: String?,
        detail: String?,
        buttonText: String?,
        btnClickListener: View.OnClickListener?
    ) {
        // Marks the shared page status PAGE_FAILURE before showing the view, even when isError is
        // false.
        activityViewModels<ParentViewModel>().value.getPageStatusLiveData()
            .setValue(GZLPageStatus.PAGE_FAILURE)

        mExceptionView?.visibility = View.VISIBLE
        val iconView = mExceptionView?.findViewById<ImageView>(R.id.q1)
        // isError only picks the icon: drawable e for errors, d otherwise.
        if (isError) {
            iconView?.setImageResource(R.drawable.e)
        } else {
            iconView?.setImageResource(R.drawable.d)
        }
        // Null texts are shown as empty.
        mExceptionView?.findViewById<TextView>(R.id.r1)?.text = title ?: ""
        mExceptionView?.findViewById<TextView>(R.id.p1)?.text = detail ?: ""
        val buttonView = mExceptionView?.findViewById<TextView>(R.id.o1)
        // An empty or null button text hides the button. A null listener leaves a visible button
        // with no click action.
        if (TextUtils.isEmpty(buttonText)) {
            buttonView?.visibility = View.GONE
        } else {
            buttonView?.visibility = View.VISIBLE
            buttonView?.text = buttonText
            buttonView?.setOnClickListener(btnClickListener)
        }
    }

    /**
     * Pull-down and load-more start disabled; the page config observer enables refresh when the
     * page allows it. A user pull forwards the refresh event to the mini app for this page id.
     */
    fun initSwipeToLoadLayoutProperties() {
        mSwipeToLoadLayout?.setRefreshEnabled(false)
        mSwipeToLoadLayout?.setRefreshCompleteDelayDuration(1000)
        mSwipeToLoadLayout?.setRefreshing(false)
        mSwipeToLoadLayout?.setOnRefreshListener {
            mMiniApp?.dispatchPullDownRefresh(mViewModel.getPageId())
        }
        mSwipeToLoadLayout?.setLoadMoreEnabled(false)
        mSwipeToLoadLayout?.setLoadingMore(false)
    }

    /**
     * Returns the web view's parent container, the view that addWebview added to the refresh
     * layout; null before any page exists.
     */
    override fun getCurrentPageView(): View? {
        return mWebViewPage?.getWebView()?.parent as View?
    }

    /**
     * Null when no web page exists yet, which navigateBack treats as not intercepted.
     */
    fun isBackIntercepted(): Boolean? {
        return mWebViewPage?.isBackIntercepted()
    }

    /**
     * Marks the current path as opened. For sub packages it then asks a tab activity to open the
     * page, or tells a base activity the package is ready. The URL is not loaded here: a listener
     * starts loading once the service is loaded, and function paths also wait for their logic
     * script before loadUrl.
     */
    fun openPagePath(pagePath: String?) {
        mMiniApp?.setPageOpened(mViewModel.getPagePath(), true)
        val info = mMiniApp?.getMiniAppInfo()
        if (info != null && info.isSubPackage()) {
            if (activity is GZLTabActivity) {
                mMiniApp?.openSubPackagePage(getPageId(), pagePath)
            } else if (activity is GZLBaseActivity) {
                (activity as GZLBaseActivity).onPackageReady()
            }
        }
        mMiniApp?.let { miniApp ->
            val listener = MiniApp.OnServiceLoadedListener {
                GZLLog.info("launch step", "start loadUrl AfterServiceLoaded")
                if (GZLFunctionalUtils.isFunctionPath(pagePath)) {
                    mMiniApp?.let { app ->
                        // A function page is loaded only after its logic js is ready
                        val jsLoadedListener = IFunctionPageJSLifeCycle.OnFunctionLogicJSLoadedListener {
                            GZLLog.info("onFunctionLogicJSLoaded", "onFunctionLogicJSLoaded success")
                            mWebViewPage?.loadUrl()
                        }
                        functionLogicLoadedListener = jsLoadedListener
                        app.addFunctionLogicJSLoadedListener(jsLoadedListener)
                    }
                } else {
                    GZLLog.info("onFunctionLogicJSLoaded", "not function page")
                    mWebViewPage?.loadUrl()
                }
                // Records the load-url start time only when the current path contains the launch
                // path as a substring.
                if (!TextUtils.isEmpty(mMiniApp?.getLaunchPagePath())) {
                    val currentPagePath = mViewModel.getPagePath()
                    if (currentPagePath != null && currentPagePath.contains(mMiniApp?.getLaunchPagePath()!!)) {
                        MiniAppPerformanceDataUtil.getInstance()
                            .setLoadUrlStartTime(mMiniAppId, System.currentTimeMillis())
                    }
                }
            }
            serviceLoadedListener = listener
            miniApp.addServiceLoadedListener(listener)
        }
    }

    /**
     * Shows the capsule dot when the red-dot count for this path is above 0; no MiniApp or no
     * manager counts as 0. An empty path leaves the dot as it is.
     */
    fun updateRedBot() {
        if (mViewModel.getPagePath().isNullOrEmpty()) {
            return
        }
        val cnt = mMiniApp?.getBoardRedBotManager()?.getRedBotCount(mViewModel.getPagePath()!!) ?: 0
        getCapsuleViewOrNull()?.changeRedBotVisibility(cnt > 0)
    }

    /**
     * Null or empty data returns before posting; the rest runs on the main thread via mHandler. A
     * color string goes through Color.parseColor. Otherwise an existing local file becomes a
     * drawable, and a file that does not decode gives null, which clears the image. A string
     * starting with "https" becomes an image URL, and anything else is ignored.
     */
    override fun setPageBackground(data: String?, isColor: Boolean) {
        if (data.isNullOrEmpty()) return

        mHandler.post {
            if (isColor) {
                try {
                    backgroundManager.setBackgroundColor(Color.parseColor(data))
                } catch (e: Exception) {
                    // Invalid color strings are ignored
                }
            } else {
                val file = File(data)
                if (file.exists()) {
                    backgroundManager.setBackgroundDrawable(Drawable.createFromPath(file.absolutePath))
                } else if (data.startsWith("https")) {
                    backgroundManager.setBackgroundUrl(data)
                }
            }
        }
    }

    /**
     * Skipped only when the activity is finishing. The web view scrolls to the top, the refresh
     * indicator turns on and the mini app gets the same refresh event a user pull sends.
     */
    override fun startPullDownRefresh(miniAppId: String?) {
        val activity = activity
        if (activity == null || !activity.isFinishing) {
            mWebViewPage?.getWebView()?.scrollTo(0, 0)
            mSwipeToLoadLayout?.setRefreshing(true)
            mMiniApp?.dispatchPullDownRefresh(mViewModel.getPageId())
        }
    }

    override fun stopPullDownRefresh(miniAppId: String?) {
        val activity = activity
        if (activity == null || !activity.isFinishing) {
            mSwipeToLoadLayout?.setRefreshing(false)
        }
    }

    override fun setAutoPageParamsCallback(onPageParamsCallback: AutoPageParamsCallback) {
        autoPageParamsCallback = onPageParamsCallback
    }

    /**
     * Sends pageId as the app id, an underscore and the path. "app1" and "pages/index" give
     * "app1_pages/index", and a null path gives "app1_". Empty or null app ids are not reported.
     */
    fun reportPageParams(miniAppId: String?, pagePath: String?) {
        if (miniAppId.isNullOrEmpty()) {
            return
        }
        autoPageParamsCallback?.onPageParams(mapOf("pageId" to miniAppId + '_' + (pagePath ?: "")))
    }

    /**
     * Hands the primary menu list to the board manager with this page's path; isCurrentPageOnly is
     * passed through unchanged.
     */
    override fun setPrimaryBoardMenus(isCurrentPageOnly: Boolean, menu: List<GZLBoardItem>) {
        mMiniApp?.getBoardMenuManager()?.let { manager ->
            manager.updateMenus(
                manager.getPrimaryMenus(),
                mViewModel.getPagePath(),
                isCurrentPageOnly,
                menu
            )
        }
    }

    /**
     * Same as setPrimaryBoardMenus, but for the secondary list.
     */
    override fun setSecondaryBoardMenus(isCurrentPageOnly: Boolean, menu: List<GZLBoardItem>) {
        mMiniApp?.getBoardMenuManager()?.let { manager ->
            manager.updateMenus(
                manager.getSecondaryMenus(),
                mViewModel.getPagePath(),
                isCurrentPageOnly,
                menu
            )
        }
    }

    /**
     * After the red dot is stored for this path, the change is broadcast with its key.
     * observeRedBot in every listening page, this one included, then refreshes its capsule dot.
     */
    override fun addBoardRedBot(key: String, isCurrentPageOnly: Boolean) {
        if (TextUtils.isEmpty(mViewModel.getPagePath())) {
            return
        }
        mMiniApp?.let { miniApp ->
            miniApp.getBoardRedBotManager()?.let {
                it.addRedBot(key, mViewModel.getPagePath()!!, isCurrentPageOnly)
                ThingLiveBus
                    .of(EventDefineOfGZLMiniAppBoardEvent::class.java)
                    .redBotChanged().send(key)
            }
        }
    }

    /**
     * Mirror of addBoardRedBot. Nothing is broadcast when there is no path, no MiniApp or no
     * red-dot manager.
     */
    override fun removeBoardRedBot(key: String, isCurrentPageOnly: Boolean) {
        if (TextUtils.isEmpty(mViewModel.getPagePath())) {
            return
        }
        mMiniApp?.let { miniApp ->
            miniApp.getBoardRedBotManager()?.let {
                it.removeRedBot(key, mViewModel.getPagePath()!!, isCurrentPageOnly)
                ThingLiveBus
                    .of(EventDefineOfGZLMiniAppBoardEvent::class.java)
                    .redBotChanged().send(key)
            }
        }
    }

    /**
     * Only "slide-in-bottom" selects the bottom animation; any other value, or null, uses the
     * normal navigator animation.
     */
    override fun navigateTo(url: String?, type: String?, animType: String?, callback: IChannelCallback) {
        navigateWithAnim(
            url,
            type,
            if (animType == "slide-in-bottom") AnimType.slideInBottom else AnimType.navigatorTo,
            callback
        )
    }

    override fun navigateTo(url: String?, type: String?, callback: IChannelCallback) {
        navigateWithAnim(url, type, AnimType.navigatorTo, callback)
    }

    /**
     * Runs on the UI thread, and only while an activity is attached; with no activity the callback
     * is never called. Slide animation is turned off on pads before navigating.
     */
    fun navigateWithAnim(url: String?, type: String?, animType: AnimType, callback: IChannelCallback) {
        activity?.runOnUiThread {
            mMiniApp?.setUseSlideAnimation(!GZLPadUtil.isPad())
            NavigatorDelegate.navigateTo(mMiniAppId, mExtraId, url, type, callback, false, animType)
        }
    }

    /**
     * reLaunch, redirectTo and switchTab forward to NavigatorDelegate the same way, on the UI
     * thread and only with an activity.
     */
    override fun reLaunch(url: String?, callback: IChannelCallback) {
        activity?.runOnUiThread {
            NavigatorDelegate.reLaunch(mMiniAppId, mExtraId, url, callback)
        }
    }

    override fun redirectTo(url: String?, callback: IChannelCallback) {
        activity?.runOnUiThread {
            NavigatorDelegate.redirectTo(mMiniAppId, mExtraId, url, callback)
        }
    }

    override fun switchTab(url: String?, callback: IChannelCallback) {
        activity?.runOnUiThread {
            NavigatorDelegate.switchTab(mMiniAppId, mExtraId, url, callback)
        }
    }

    /**
     * Three outcomes. An intercepted back press is sent to the page script and fails with
     * MINIAPP_CAN_NOT_NAVIGATE_BACK. A root page fails with MINIAPP_NAVIGATOR_BACK_FAIL. Otherwise
     * NavigatorDelegate goes back delta pages.
     */
    override fun navigateBack(url: String?, delta: Int?, callback: IChannelCallback) {
        if (isBackIntercepted() == true) {
            mMiniApp?.dispatchBackPress(getPageId())
            val error = TUNIPluginError.MINIAPP_CAN_NOT_NAVIGATE_BACK
            callback.onResult(PluginResult(error.code, error.msg))
            return
        }
        // Without a cache entry the root check is skipped and the back navigation goes ahead.
        val cached = MiniAppCacheUtil.getInstance().getCachedMiniApp(mMiniAppId, mExtraId)
        if (cached != null) {
            val lastPageId = getPageId()
            // The first page of the mini app cannot go back any further
            val isRootPage = (activity is GZLActivity && lastPageId != null && cached.isRootPage(lastPageId)) ||
                    (activity is GZLTabActivity && (activity as GZLTabActivity).getPageIds().size > 0 &&
                            cached.isRootPage((activity as GZLTabActivity).getPageIds()[0]))
            // In a GZLActivity the current page id is checked; in a GZLTabActivity the first of
            // its page ids is checked. An empty id list never counts as root.
            if (isRootPage) {
                val error = TUNIPluginError.MINIAPP_NAVIGATOR_BACK_FAIL
                callback.onResult(PluginResult(error.code, error.msg))
                return
            }
        }
        NavigatorDelegate.navigateBack(
            mMiniAppId,
            mExtraId,
            delta,
            IChannelCallback { result -> callback.onResult(result) }
        )
    }

    /**
     * Each id falls back to the fragment arguments "pageId", "miniAppId" and "extraId" when empty.
     * A missing page manager is created from mMiniApp when one exists, and a missing page is
     * created for the page id. Here the page observes the fragment lifecycle, while onResume adds
     * it to the activity lifecycle.
     */
    fun loadDiffLayerPage() {
        var pageId = mViewModel.getPageId()
        if (TextUtils.isEmpty(pageId))
            pageId = arguments?.getString("pageId")
        var miniAppId = mMiniAppId
        if (TextUtils.isEmpty(miniAppId))
            miniAppId = arguments?.getString("miniAppId")
        var extraId = mExtraId
        if (TextUtils.isEmpty(extraId)) {
            extraId = arguments?.getString("extraId")
        }

        var diffLayerManager = DiffLayerBasicEventHandler.getInstance().getPageManager(miniAppId, extraId)
        if (diffLayerManager == null && mMiniApp != null) {
            diffLayerManager = DiffLayerBasicEventHandler.getInstance().createPageManager(mMiniApp!!)
        }
        val diffLayerPage = diffLayerManager?.getPage(pageId)
            ?: diffLayerManager?.createPage(pageId!!)
        if (diffLayerPage != null) {
            lifecycle.addObserver(diffLayerPage)
        } else {
            GZLLog.debug(
                getLogTag(),
                "Attempt to actively create the DiffLayerPage($pageId) and failed"
            )
        }
    }

    /**
     * True for "full", which covers every host other than GZLActivity.
     */
    fun isFullNavigationStyle() = "full" == getNavigationStyle()

    /**
     * A GZLActivity with an empty or null style also counts as "full".
     */
    fun getNavigationStyle(): String? {
        if (activity is GZLActivity) {
            val navigationStyle = (activity as GZLActivity).getNavigationStyle()
            if (TextUtils.isEmpty(navigationStyle)) {
                return "full"
            }
            return navigationStyle
        }
        return "full"
    }

    /**
     * Builds or reuses the render view and puts it into the refresh layout. If mWebViewPage
     * already exists, it only marks the render as attached. A cached view for this page id is
     * moved out of its old parent and reused. Otherwise a new page is created, its start URL is
     * checked and the service script runs before openPagePath loads the URL. Both paths then set
     * up the background, the pull-refresh touch handling and the diff-layer page.
     */
    fun addWebview() {
        GZLMiniAppTrackUtils.trackCreateView(mMiniAppId)
        // Set before every early return below, so a failed creation still counts as attached and
        // the function download observer does not retry.
        mRenderAttached = true
        if (mWebViewPage != null) {
            return
        }
        val cached = MiniAppCacheUtil.getInstance().getCachedMiniApp(mMiniAppId, mExtraId)
        val pageId = mViewModel.getPageId()
        // Reuse needs a page id, a cache entry and a view cached for that id.
        val cachedView: View? = if (pageId != null && cached != null) cached.getPageView(pageId) else null
        val webRoot: View
        if (cachedView != null) {
            // Reuse the page view cached for this mini app
            onCachedPageReused()
            // A cached view without a cached page returns before anything is added, leaving
            // mWebViewPage null.
            val cachedPage = if (pageId != null && cached != null) cached.getWebViewPage(pageId) else null
            mWebViewPage = cachedPage
            if (cachedPage == null) {
                GZLLog.error("launch step", "webViewPage == null cache miniapp--- 1")
                return
            }
            cachedPage.setOnPageLoadListener(this)
            // The cached view must leave its old parent before the refresh layout can add it; any
            // failure, such as having no parent, is only printed.
            try {
                (cachedView.parent as ViewGroup).removeView(cachedView)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            webRoot = cachedView
        } else {
            // Starts from the page path; the steps below may replace it with a valid function path
            // or with the entry page.
            var startUrl: String? = mViewModel.getPagePath()

            // Reports the unknown page and falls back to the entry page
            fun restoreEntryPage() {
                mMiniApp?.dispatchPageNotFound(
                    NavigatorDelegate.getPathWithoutQuery(startUrl),
                    NavigatorDelegate.getQuery(startUrl),
                    mMiniApp?.getLaunchPagePath() == startUrl
                )
                // restoreEntryPage captures startUrl, so this assignment changes the variable that
                // every later step reads.
                startUrl = mMiniApp?.getAppConfig()?.getEntryPagePath()
            }

            // For a function path, getValidPath checks the path against the function's public and
            // full page maps. An empty result, a null path or an empty function key reports
            // page-not-found and switches to the entry page.
            if (GZLFunctionalUtils.isFunctionPath(startUrl)) {
                val functionKey = getFunctionKey()
                if (!functionKey.isNullOrEmpty()) {
                    val path = startUrl
                    startUrl = if (path != null) {
                        GZLFunctionalUtils.getValidPath(
                            path,
                            mMiniApp?.getFunctionAppMap()?.get(functionKey)?.getFunctionConfig()?.getPublicPages(),
                            mMiniApp?.getFunctionAppMap()?.get(functionKey)?.getFunctionConfig()?.getPages()
                        )
                    } else {
                        null
                    }
                    if (startUrl.isNullOrEmpty()) {
                        GZLLog.error(
                            "launch step",
                            "Path is not valid: " + mMiniApp?.getFunctionAppMap()?.get(functionKey)
                                ?.getFunctionConfig()?.getPublicPages()?.keys?.joinToString()
                        )
                        restoreEntryPage()
                    }
                } else {
                    GZLLog.error("launch step", "Path is not valid: empty functionKey")
                    restoreEntryPage()
                }
            }

            // New container for the web view, built on the application context.
            val fullWv = FrameLayout(
                requireContext().getApplicationContext()
            )

            // 创建webview
            val info: MiniAppInfo? = if (GZLFunctionalUtils.isFunctionPath(startUrl)) {
                // Function pages read their package info from the function app, others from the
                // mini app. info selects the page frame file here and later the package to check
                // and download.
                mMiniApp?.getFunctionApp(GZLFunctionalUtils.getFunctionKey(startUrl))
                    ?.getMiniFunctionInfo()
            } else {
                mMiniApp?.getMiniAppInfo()
            }
            GZLLog.info(
                "GZL_PRELOAD",
                "GZLBaseFragment.createRenderView pageId " + mViewModel.getPageId() + "  " +
                        GZLMiniAppUtil.getPackageFilePath(info, GZLMiniAppPackage.PAGE_FRAME_FILE)
            )
            // A null page, for example with no MiniApp, is logged and returns before any view is
            // added.
            val page = mMiniApp?.createWebViewPage(
                mViewModel.getPageId(),
                GZLMiniAppUtil.getPackageFilePath(info, GZLMiniAppPackage.PAGE_FRAME_FILE)
            )
            mWebViewPage = page
            if (page == null) {
                GZLLog.error("launch step", "webViewPage == null --- 2")
                return
            }

            GZLMiniAppTrackUtils.trackEvent(
                "start_view_env", mMiniApp,
                mutableMapOf<String, Any?>("isPreload" to page.isPreload(), "route" to startUrl)
            )
            mWebViewPage?.setOnPageLoadListener(this)
            val webView = mWebViewPage?.getWebView()
            // Starts transparent; refreshBackground later applies the page color unless diff layer
            // is enabled.
            mWebViewPage?.getWebView()?.setBackgroundColor(Color.TRANSPARENT)
            if (webView != null) {
                // A view can have only one parent, so a web view still held by an old container is
                // taken out: the container leaves its own parent, then the web view leaves the
                // container.
                if (webView.parent != null) {
                    val webContentViewParent = webView.parent
                    val webContentViewGrandparent = webContentViewParent.parent
                    if (webContentViewGrandparent != null && webContentViewGrandparent is ViewGroup) {
                        webContentViewGrandparent.removeView(
                            webContentViewParent as? ViewGroup
                        )
                    }
                    if (webContentViewParent is ViewGroup) {
                        webContentViewParent.removeView(webView)
                    }
                }
                // -1 is MATCH_PARENT, so the web view fills the new container.
                fullWv.addView(webView, FrameLayout.LayoutParams(-1, -1))
            }

            GZLLog.info("StartStepTrack--", "GZLBaseFragment.loadRenderView")
            // initPage gets the final startUrl, which may be the entry page after the fallback
            // above.
            mWebViewPage?.initPage(mMiniApp, mViewModel.getPageId(), startUrl, isFullscreen)
            mViewModel.onRenderViewLoaded()
            // 先执行service_js
            if (!GZLMiniAppPackage.isPackageReady(info, startUrl)) {
                val downloadUrl = GZLMiniAppPackage.getPackageDownloadUrl(info, startUrl)
                // There is no download when the URL is null, when it equals the literal
                // "MINI_FULL_PACKAGE_DOWNLOAD_URL", or when the package state is already 2. Those
                // cases run the service script at once.
                if (downloadUrl != null && !TextUtils.equals(downloadUrl, "MINI_FULL_PACKAGE_DOWNLOAD_URL")
                    && GZLMiniAppPackageStateManager.getState(downloadUrl) != 2
                ) {
                    // States 0 and -1 start a new download below; every other state (2 is excluded
                    // above) waits on the state listener.
                    if (GZLMiniAppPackageStateManager.getState(downloadUrl) != 0
                        && GZLMiniAppPackageStateManager.getState(downloadUrl) != -1
                    ) {
                        // The package is being downloaded, wait for its result
                        GZLMiniAppPackageStateManager.addStateListener(
                            downloadUrl,
                            object : IPackageStateListener {
                                override fun onStateChanged(packageState: Int) {
                                    // Only a change to state 2 runs the service script. Any other
                                    // reported state is logged as a download failure, and nothing
                                    // further happens for this page.
                                    if (packageState == 2) {
                                        GZLMiniAppPackage.executeAppServiceJs(getMiniApp(), startUrl) { result ->
                                            if (result != null && result.isSuccess) {
                                                openPagePath(startUrl)
                                            } else {
                                                GZLLog.error(
                                                    "StartStepTrack--",
                                                    "executeAppServiceJs fail: " + result?.errorMessage
                                                )
                                            }
                                        }
                                    } else {
                                        GZLLog.error("StartStepTrack--", "download package fail: ")
                                    }
                                }
                            })
                    } else {
                        // After withContext returns, the rest of this block runs on the main
                        // thread. onDestroy cancels the job, so nothing runs for a destroyed page.
                        packageDownloadJob = GlobalScope.launch(Dispatchers.Main) {
                            // downloadPackageSync blocks, so it runs on the IO dispatcher while
                            // the coroutine resumes on Main.
                            val downloadResult = withContext(Dispatchers.IO) {
                                GZLMiniAppPackage.downloadPackageSync(mMiniApp, info, startUrl)
                            }
                            // Runs the service js only for the expected download result
                            if (downloadResult == 90909090) {
                                // Any other result ends here silently: no script runs, no page
                                // opens and nothing is logged.
                                GZLMiniAppPackage.executeAppServiceJs(getMiniApp(), startUrl) { result ->
                                    if (result != null && result.isSuccess) {
                                        openPagePath(startUrl)
                                    } else {
                                        GZLLog.error(
                                            "StartStepTrack--",
                                            "executeAppServiceJs fail: " + result?.errorMessage
                                        )
                                    }
                                }
                            }
                        }
                    }
                } else {
                    // Same handling as the other branches: success opens the page, and failure is
                    // only logged.
                    GZLMiniAppPackage.executeAppServiceJs(mMiniApp, startUrl) { result ->
                        if (result != null && result.isSuccess) {
                            openPagePath(startUrl)
                        } else {
                            GZLLog.error(
                                "StartStepTrack--",
                                "executeAppServiceJs fail: " + result?.errorMessage
                            )
                        }
                    }
                }
            } else {
                GZLMiniAppPackage.executeAppServiceJs(mMiniApp, startUrl) { result ->
                    if (result != null && result.isSuccess) {
                        openPagePath(startUrl)
                    } else {
                        GZLLog.error(
                            "StartStepTrack--",
                            "executeAppServiceJs fail: " + result?.errorMessage
                        )
                    }
                }
            }
            webRoot = fullWv
        }
        // The chosen root, cached or new, becomes the refresh layout's child and its scroll
        // target.
        mSwipeToLoadLayout?.addView(webRoot)
        mSwipeToLoadLayout?.setTargetView(webRoot)
        // Applies the page background now if the config is already known; the page config observer
        // applies later changes.
        mViewModel.getPageConfigLiveData().value?.let {
            backgroundManager.applyPageConfig(it)
        }
        // Works only when the page config enables pull-down refresh. A touch at scrollY 0 moves
        // the page to 3. While moving, refresh stays enabled at 0 or 3 and is disabled at any
        // other offset, such as 120. Returning false lets the web view handle the touch as usual.
        mWebViewPage?.getWebView()?.setOnTouchListener { _: View?, event: MotionEvent ->
            // Keeps the page slightly scrolled so that pull-down refresh only starts from the top
            val pageConfig = mViewModel.getPageConfigLiveData().value
            if (pageConfig != null && pageConfig.isEnablePullDownRefresh()) {
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        if (mWebViewPage?.getWebView()?.scrollY == 0) {
                            mWebViewPage?.getWebView()?.scrollTo(0, 3)
                        }
                    }
                    MotionEvent.ACTION_MOVE -> {
                        mSwipeToLoadLayout?.setRefreshEnabled(
                            mWebViewPage?.getWebView()?.scrollY == 0 || mWebViewPage?.getWebView()?.scrollY == 3
                        )
                    }
                }
            }
            false
        }
        // Makes sure a diff-layer page exists for this page before the launch loading is hidden.
        loadDiffLayerPage()
        if (activity is GZLBaseActivity) {
            (activity as GZLBaseActivity).let {
                // If the activity has already seen a page finish, the launch loading is hidden
                // here.
                if (it.isPageFinished()) {
                    it.hideLaunchLoading()
                }
            }
        }
    }

    /**
     * Reacts only to events for this page's id, and only when the event carries an enable value.
     */
    fun observeDiffLayer() {
        ThingLiveBus.of(PageDiffLayerEnableEvent::class.java).diffLayerEnableChanged().observe(this) {
            if (it != null && getPageId() == it.getPageId()) {
                (it.getDiffEnable())?.let { bNeedEnable ->
                    setDiffLayerEnabled(bNeedEnable)
                }
            }
        }
    }

    /**
     * Any red-dot change, for any key, refreshes this page's dot; the observer is tied to the
     * fragment lifecycle.
     */
    fun observeRedBot() {
        ThingLiveBus.of(EventDefineOfGZLMiniAppBoardEvent::class.java).redBotChanged().observe(this) {
            updateRedBot()
        }
    }

    /**
     * Ignores results for other function keys. An i18n success sets 1 and a package success adds
     * 2, making 3, and 3 adds the web view if it is not yet attached. The order does not matter:
     * package first gives 2, then 3. Any failure resets the sum to 0 and shows the error page, and
     * a later success counts up from 0 again. A repeated success also adds, so two i18n successes
     * and one package success give 4, not 3.
     */
    fun observeFunctionDownloadResult() {
        if (!GZLFunctionalUtils.isFunctionPath(mViewModel.getPagePath())) {
            return
        }
        // Sums up the i18n (1) and package (2) results, 0 marks a failure
        val observeLiveData: MediatorLiveData<Int> = MediatorLiveData()
        observeLiveData.addSource(
            ThingLiveBus.of(EventDefineOfGZLInnerFunctionalEvent::class.java)
                .functionI18nResult()
        ) {
            if (isFunctionKeyMatch(it.data?.getFunctionKey())) {
                GZLLog.info(getLogTag(), "${getFunctionKey()} i18n status ${it.isSuccess}")
                if (it.isSuccess) {
                    observeLiveData.setValue(observeLiveData.value?.let { value -> value + 1 } ?: 1)
                } else {
                    observeLiveData.setValue(0)
                }
            }
        }
        observeLiveData.addSource(
            ThingLiveBus.of(EventDefineOfGZLInnerFunctionalEvent::class.java)
                .functionPackageResult()
        ) {
            if (isFunctionKeyMatch(it.data?.getFunctionKey())) {
                GZLLog.info(getLogTag(), "${getFunctionKey()} package status ${it.isSuccess}")
                if (it.isSuccess) {
                    observeLiveData.setValue(observeLiveData.value?.let { value -> value + 2 } ?: 2)
                } else {
                    observeLiveData.setValue(0)
                }
            }
        }
        observeLiveData.observe(viewLifecycleOwner) {
            GZLLog.info(getLogTag(), "${getFunctionKey()} package status $it")
            // Null and every non-zero sum skip the error page; only exactly 3 with no render
            // attached adds the web view.
            if (it == null || it != 0) {
                if (it != null && it == 3 && !isRenderAttached()) {
                    addWebview()
                }
                return@observe
            }
            showExceptionUi(
                true,
                resources.getString(R.string.m0),
                resources.getString(R.string.l0),
                resources.getString(R.string.k0),
                null
            )
        }
    }

    /**
     * Null for non-function paths; otherwise whatever GZLFunctionalUtils extracts from the page
     * path.
     */
    fun getFunctionKey(): String? {
        val url: String? = mViewModel.getPagePath()
        return if (GZLFunctionalUtils.isFunctionPath(url)) {
            GZLFunctionalUtils.getFunctionKey(url)
        } else {
            null
        }
    }

    /**
     * A page without a function key matches nothing, not even a null key.
     */
    fun isFunctionKeyMatch(functionKey: String?): Boolean {
        val tempKey = getFunctionKey()
        if (tempKey.isNullOrEmpty()) {
            return false
        }
        return getFunctionKey() == functionKey
    }

    /**
     * Goes through these checks in order. A page restored from the cache keeps its current button.
     * Menu position "right" shows BACK, and a tab activity shows none. A page that is neither in
     * the root activity nor the cached root page shows BACK. Otherwise the entry page shows none
     * and any other page shows HOME, so a root activity on "pages/about" with entry "pages/index"
     * gets HOME.
     */
    open fun updateLeftToolbarMenu() {
        val cached = MiniAppCacheUtil.getInstance().getCachedMiniApp(mMiniAppId, mExtraId)
        if (cached != null && cached.getPageCache(mViewModel.getPageId() ?: "") != null) {
            return
        }
        mViewModel.setLeftToolbarMenuType(LeftToolbarMenuType.NULL)
        if (TextUtils.equals(mMiniApp?.getMenuPosition(), "right")) {
            mViewModel.setLeftToolbarMenuType(LeftToolbarMenuType.BACK)
            return
        }
        if (activity is GZLTabActivity) {
            mViewModel.setLeftToolbarMenuType(LeftToolbarMenuType.NULL)
            return
        }
        val stackUtil = MiniAppStackUtil.getInstance(mMiniAppId, mExtraId)
        val miniAppInfo = MiniAppCacheUtil.getInstance().getCachedMiniApp(mMiniAppId, mExtraId)
        val lastPageId = getPageId()
        if (!stackUtil.isRootActivity(activity)
            && (miniAppInfo == null || lastPageId == null || !miniAppInfo.isRootPage(lastPageId))
        ) {
            mViewModel.setLeftToolbarMenuType(LeftToolbarMenuType.BACK)
        } else {
            // 非首页,当前路由不等于首页路由的情况显示回首页
            val entryPagePath = mMiniApp?.getAppConfig()?.getEntryPagePath()
            if (entryPagePath != null && entryPagePath == GZLMiniAppUtil.trimPagePath(mViewModel.getPagePath())) {
                mViewModel.setLeftToolbarMenuType(LeftToolbarMenuType.NULL)
                return
            }
            mViewModel.setLeftToolbarMenuType(LeftToolbarMenuType.HOME)
        }
    }

    /**
     * 关联 DiffLayer 机制
     */
    open fun setDiffLayerEnabled(isEnabled: Boolean) {
        // Only a change of state does anything. Enabling clears the web view background and
        // invalidates the view again 200 ms later. Disabling restores the page's background color
        // from the app config through the view model. The new state is stored last.
        if (mViewModel.isDiffLayerEnabled() != isEnabled) {
            if (isEnabled) {
                println("thread == ${Thread.currentThread()}")
                mWebViewPage?.getWebView()?.setBackgroundColor(Color.TRANSPARENT)
                mWebViewPage?.getWebView()?.background?.setAlpha(0)
                ThreadPoolManager.runOnMainThreadDelayed(
                    { mWebViewPage?.getWebView()?.invalidate() },
                    200L
                )
            } else {
                mMiniApp?.getAppConfig()?.getPages()
                    ?.get(GZLMiniAppUtil.trimPagePath(mViewModel.getPagePath()))
                    ?.let { pageConfig ->
                        mViewModel.setBackgroundColor(pageConfig.getBackgroundColor(mMiniAppId))
                    }
            }
            mViewModel.setDiffLayerEnabled(isEnabled)
        }
    }

    /**
     * Posted to the main thread through mHandler. The callback goes to the navigation bar, so
     * nothing is called back when the bar is missing.
     */
    override fun hideNavigationBarLoading(callBack: VoidCallBack?) {
        mHandler.post { mNavigationBar?.hideNavigationBarLoading(callBack) }
    }

    /**
     * Same posting as hideNavigationBarLoading.
     */
    override fun showNavigationBarLoading(callback: VoidCallBack?) {
        mHandler.post { mNavigationBar?.showNavigationBarLoading(callback) }
    }

    /**
     * Same posting as hideNavigationBarLoading; the page config observer also calls this with a
     * null callback.
     */
    override fun hideHomeButton(callBack: VoidCallBack?) {
        mHandler.post { mNavigationBar?.hideHomeButton(callBack) }
    }

    /**
     * The resolved colors are kept in frontColor and navigationBackgroundColor, which
     * updateStatusBarStyle reads; a color that does not resolve falls back to the page config.
     * Custom navigation style paints the capsule at once and reports success, or failure if any
     * step throws. Other styles animate the navigation bar, and only when the animation ends do
     * they update the status bar and report success.
     */
    override fun setNavigationBarColor(
        frontColorIn: String?,
        backgroundColorIn: String?,
        animation: AnimPropObject?,
        callBack: VoidCallBack?
    ) {
        mHandler.post {
            frontColor = GZLColorUtil.resolveColor(mMiniAppId, frontColorIn, null)
            navigationBackgroundColor = GZLColorUtil.resolveColor(mMiniAppId, backgroundColorIn, null)
            if (frontColor == null) {
                frontColor = mViewModel.getPageConfigLiveData().value
                    ?.getNavigatorBarTextColor(mMiniApp?.getThemeMode())
            }
            if (navigationBackgroundColor == null) {
                navigationBackgroundColor = mViewModel.getPageConfigLiveData().value
                    ?.getBackgroundColor(mMiniAppId)
            }
            mViewModel.setNavigationBarColor(frontColor, navigationBackgroundColor)
            val pageConfig = mViewModel.getPageConfigLiveData().value
            if (pageConfig != null && pageConfig.isNavigationStyleCustom()) {
                try {
                    updateStatusBarStyle()
                    getCapsuleViewOrNull()?.setNavigationBarColor(frontColor, navigationBackgroundColor, animation, null)
                    callBack?.onSuccess()
                } catch (e: Exception) {
                    callBack?.onFail()
                }
                return@post
            }
            mNavigationBar?.setNavigationBarColorAnim(
                frontColor, navigationBackgroundColor, animation,
                {
                    updateStatusBarStyle()
                    callBack?.onSuccess()
                },
                {}
            )
        }
    }

    override fun setNavigationBarTitle(title: String?, callBack: VoidCallBack?) {
        var realTitle = title
        // When the mini app has an icon, the requested title is replaced with the program name.
        // The view model gets the title at once, but the navigation bar only after the posted
        // message runs.
        if (!mMiniApp?.getMiniAppIcon().isNullOrEmpty()) {
            realTitle = mMiniApp?.getMiniAppInfo()?.getMiniProgramName()
        }
        mViewModel.setNavigationBarTitle(realTitle)
        mTitleChanged = true
        mHandler.post { mNavigationBar?.setNavigationBarTitle(realTitle, callBack) }
    }

    /**
     * All observers are tied to the view lifecycle, so they stop with the view and are registered
     * again by onViewCreated for a new view.
     */
    @SuppressLint("ClickableViewAccessibility")
    fun addObserve() {
        mViewModel.getDarkModeLiveData().observe(viewLifecycleOwner) {
            backgroundManager.setDarkMode(it)
        }
        // Each config change reapplies the refresh switch, background, title and colors.
        mViewModel.getPageConfigLiveData().observe(viewLifecycleOwner) {
            mSwipeToLoadLayout?.setRefreshEnabled(it.isEnablePullDownRefresh())
            backgroundManager.applyPageConfig(it)
            mNavigationBar?.setNavigationBarTitle(
                it.getNavigationBarTitleText(
                    mMiniApp
                ), null
            )
            mNavigationBar?.setNavigationBarColorAnim(
                it.getNavigatorBarTextColor(
                    mMiniApp?.getThemeMode()
                ),
                it.getNavigationBarBackgroundColor(
                    mMiniApp?.getThemeMode()
                ), null, null, null
            )

            // Mixed style without a left image shows the app icon and name when an icon exists,
            // then returns, skipping the hide-home and hide-menu checks below. With a left image,
            // the path is resolved against the resource root of the function or the mini app. If
            // the function app, its info or the mini app info is missing, the observer returns
            // without setting it.
            if (GZLNavigationStyle.MIXED == it.getNavigationStyleValue()) {
                if (it.getNavigationBarLeftImage().isNullOrEmpty()) {
                    if (!mMiniApp?.getMiniAppIcon().isNullOrEmpty()) {
                        mNavigationBar?.setLeftImage(
                            mMiniApp?.getMiniAppIconPath()
                        )
                        mNavigationBar?.setNavigationBarTitle(
                            mMiniApp
                                ?.getMiniAppInfo()?.getMiniProgramName(), null
                        )
                    }
                    return@observe
                }
                val root: String? = if (!getFunctionKey().isNullOrEmpty()) {
                    val miniApp = mMiniApp ?: return@observe
                    val functionApp = miniApp.getFunctionApp(getFunctionKey()!!) ?: return@observe
                    val miniFunctionInfo = functionApp.getMiniFunctionInfo() ?: return@observe
                    GZLSandboxMiniApp.getInstance().getResourceRoot(
                        ResourceDownloadType.FUNCTIONAL,
                        miniFunctionInfo,
                        miniFunctionInfo.getFunctionalInfoVO().getRandomNumber()
                    )
                } else {
                    val info = mMiniApp?.getMiniAppInfo() ?: return@observe
                    GZLSandboxMiniApp.getInstance().getResourceRoot(
                        ResourceDownloadType.MINIAPP,
                        info,
                        mMiniApp?.getMiniAppInfo()?.getCheckInfoVO()?.getRandomNumber()
                    )
                }

                // The left image path is relative to that root and is turned into a file URI; with
                // a null root, File uses the path on its own.
                Uri.fromFile(
                    File(
                        root,
                        it.getNavigationBarLeftImage()
                    )
                ).let { uri ->
                    mNavigationBar?.setLeftImage(uri.toString())
                }
            }
            if (it.isHideHomeButton()) {
                hideHomeButton(null)
            }
            if (it.isHideMenuButton()) {
                hideMenuButton()
            }
        }

        // Applied on the main thread. Full style with capsule type 0 shows the capsule and hides
        // the long-click view. Any other type shows the long-click view, pushed below the status
        // bar, and hides the capsule. Non-full styles hide both and record the capsule as gone.
        mViewModel.getMenuButtonVisibilityLiveData().observe(viewLifecycleOwner) { capsuleButtonStatus ->
            ThreadPoolManager.runOnMainThread {
                if (isFullNavigationStyle()) {
                    val miniApp = mMiniApp
                    if (miniApp != null && miniApp.getCapsuleType() == 0) {
                        getCapsuleViewOrNull()?.visibility = capsuleButtonStatus
                        mLongClickView?.visibility = View.GONE
                    } else {
                        mLongClickView?.let { longClickView ->
                            longClickView.layoutParams =
                                (longClickView.layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
                                    topMargin = StatusBarUtil.getStatusBarHeight(context)
                                }
                        }
                        mLongClickView?.visibility = capsuleButtonStatus
                        getCapsuleViewOrNull()?.visibility = View.GONE
                    }
                } else {
                    getCapsuleViewOrNull()?.visibility = View.GONE
                    mLongClickView?.visibility = View.GONE
                    mViewModel.setCapsuleVisibility(View.GONE)
                }
            }
        }
        mViewModel.getStatusBarVisibleLiveData().observe(
            viewLifecycleOwner
        ) {
            // false hides the status bar with FLAG_FULLSCREEN; true or null clears that flag.
            if (it == false) {
                activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            } else {
                activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            }
        }
        // BACK and HOME center the title; NULL and any other value put the title on the left and
        // hide both buttons.
        mViewModel.getLeftToolbarMenuTypeLiveData().observe(viewLifecycleOwner) { leftToolbarMenuTypeLiveData ->
            when (leftToolbarMenuTypeLiveData) {
                LeftToolbarMenuType.BACK -> {
                    mNavigationBar?.showBackButton()
                    mNavigationBar?.setTitleCenter()
                }
                LeftToolbarMenuType.HOME -> {
                    mNavigationBar?.showHomeButton()
                    mNavigationBar?.setTitleCenter()
                }
                else -> {
                    mNavigationBar?.setTitleLeft()
                    mNavigationBar?.hideBackButton()
                    mNavigationBar?.hideHomeButton()
                }
            }
        }
    }

    /**
     * Called with false on each theme change.
     */
    abstract fun refreshNavigationBar(updateTitle: Boolean?)

    /**
     * Called when addWebview reuses a cached page view, before the cached page is read.
     */
    abstract fun onCachedPageReused()

    /**
     * Called on each theme change, after the page config has been applied again.
     */
    abstract fun onThemeChanged()

    companion object

    /**
     * Keeps the background color, image source, dark mode and diff-layer state, and
     * refreshBackground pushes them to the web view, content frame, navigation bar and background
     * image. The setters refresh only when their value changes; applyPageConfig always refreshes.
     */
    @MainThread
    inner class MiniAppBackgroundManager {

        private var darkMode: Boolean = false
        private var isDiffLayerEnabled: Boolean = false
        private var backgroundColor: Int = Color.TRANSPARENT
        /**
         * Either a Drawable or a URL string; null means no background image.
         */
        private var background: Any? = null

        fun setBackgroundColor(@ColorInt color: Int) {
            if (backgroundColor != color) {
                backgroundColor = color
                refreshBackground()
            }
        }

        /**
         * Drawables are compared by identity, so a new drawable from the same file still counts as
         * a change.
         */
        fun setBackgroundDrawable(drawable: Drawable?) {
            if (background != drawable) {
                background = drawable
                refreshBackground()
            }
        }

        /**
         * Replaces any drawable too, since both use the same field.
         */
        fun setBackgroundUrl(url: String?) {
            if (background != url) {
                background = url
                refreshBackground()
            }
        }

        fun setDarkMode(isDarkMode: Boolean) {
            if (darkMode != isDarkMode) {
                darkMode = isDarkMode
                refreshBackground()
            }
        }

        /**
         * Takes a fresh copy of the diff-layer flag, which only this method updates. A color that
         * does not parse becomes 0, which is Color.TRANSPARENT.
         */
        fun applyPageConfig(pageConfig: MiniAppPageConfig) {
            isDiffLayerEnabled = mViewModel.isDiffLayerEnabled() == true
            var color = 0
            try {
                color = Color.parseColor(pageConfig.getBackgroundColor(mMiniAppId))
            } catch (e: Exception) {
                // Invalid colors fall back to transparent
            }
            backgroundColor = color
            refreshBackground()
        }

        fun refreshBackground() {
            // With diff layer on, the web view stays transparent whatever the page color.
            if (isDiffLayerEnabled) {
                mWebViewPage?.getWebView()?.setBackgroundColor(Color.TRANSPARENT)
                mWebViewPage?.getWebView()?.background?.setAlpha(0)
            } else {
                mWebViewPage?.getWebView()?.setBackgroundColor(backgroundColor)
                mWebViewPage?.getWebView()?.background?.setAlpha(0)
            }
            // With a background image, the content frame and navigation bar turn transparent and
            // the navigation bar and capsule move down by the status bar height. The status bar
            // itself becomes transparent, so the image shows behind it, and the selected state
            // passes dark mode to the image view.
            if (background != null) {
                mContentFrame?.setBackgroundColor(Color.TRANSPARENT)
                mNavigationBar?.setRootViewBackground(Color.TRANSPARENT)
                val layoutParams = mNavigationBar?.layoutParams as ViewGroup.MarginLayoutParams
                layoutParams.setMargins(0, StatusBarUtil.getStatusBarHeight(activity), 0, 0)
                mNavigationBar?.layoutParams = layoutParams
                val params = getCapsuleViewOrNull()?.layoutParams as ViewGroup.MarginLayoutParams
                params.setMargins(0, StatusBarUtil.getStatusBarHeight(activity), 0, 0)
                getCapsuleViewOrNull()?.layoutParams = params
                updateStatusBarStyle()
                StatusBarUtil.setTransparentStatusBar(activity, mMiniAppId)
                mBackgroundImageView?.let {
                    it.visibility = View.VISIBLE
                    it.isSelected = darkMode
                    // A Drawable becomes the view background, a String is loaded as an image URI,
                    // and an Int is set as a background resource.
                    when (val image = background) {
                        is Drawable -> it.background = image
                        is String -> it.setImageURI(image)
                        is Int -> it.setBackgroundResource(image)
                    }
                }
            } else {
                // Without an image, the content frame shows the page color.
                mBackgroundImageView?.visibility = View.GONE
                mContentFrame?.setBackgroundColor(backgroundColor)
            }
        }
    }
}
