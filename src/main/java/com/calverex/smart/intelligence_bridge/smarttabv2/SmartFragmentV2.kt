/*
 * Drives a smart-tab screen that shows mini-program widgets, a rotating strip of service items,
 * and a toolbar with a family switcher, avatar, AI assistant card and more-menu. Results arrive
 * through the IntelligenceDataCenter LiveData watched in observeViewModel and are drawn by
 * applyIntelResult, whether the request came from the first load, tab selection, pull-to-refresh
 * or a debounced home change. The fragment and its view model register on the SDK event bus in
 * onCreate and unregister in onDestroy, while view references live only between onCreateView and
 * onDestroyView. Main-looper handlers carry the periodic shuffle of service items and the 300 ms
 * home-change debounce, and both are cancelled when the view is destroyed.
 */
package com.calverex.smart.intelligence_bridge.smarttabv2

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.generic.RoundingParams
import com.facebook.drawee.view.SimpleDraweeView
import com.zenlanex.smart.gzlminiapp.smart_api.GZLWrapper
import com.calverex.basic.ISafeSizeScreenOnChangeListener
import com.calverex.basic.split.LargeScreen
import com.calverex.smart.ai.assistant.api.AIAssistantEnableService
import com.calverex.smart.android.base.ThingSmartSdk
import com.calverex.smart.android.network.Business
import com.calverex.smart.android.network.http.BusinessResponse
import com.calverex.smart.android.sec.storage.ThingSecurityPreferenceGlobalUtil
import com.calverex.smart.api.MicroContext
import com.calverex.smart.common.ktx.serviceOf
import com.calverex.smart.commonbiz.api.family.AbsFamilyService
import com.calverex.smart.commonbiz.business.BusinessEntryControlManager
import com.calverex.smart.commonbiz.business.BusinessEntryType
import com.calverex.smart.dsl.usecase.intellgencebiz.model.ThingIntelligenceEvent
import com.calverex.smart.familylist.api.AbsFamilyListService
import com.calverex.smart.home.theme.api.AbsHomeThemeService
import com.calverex.smart.homepage.api.AbsHomeCommonLogicService
import com.calverex.smart.homepage.bean.HomeChangeBean
import com.calverex.smart.homepage.exposure.api.AbsPageCountService
import com.calverex.smart.intelligence.api.AbsIntelligenceStateService
import com.calverex.smart.intelligence.api.AbsSmartViewService
import com.calverex.smart.intelligence.api.VisibleContainer
import com.calverex.smart.intelligence.api.bean.IntelResultV2
import com.calverex.smart.intelligence.api.bean.IntelligenceV2Bean
import com.calverex.smart.intelligence.api.bean.MiniProgramWidgetBean
import com.calverex.smart.intelligence_bridge.IntelligenceTransform
import com.calverex.smart.intelligence_bridge.R
import com.calverex.smart.intelligence_bridge.SmartFragmentViewModel
import com.calverex.smart.intelligence_bridge.UICallbackWrapper
import com.calverex.smart.intelligence_bridge.adapter.GroupedListAdapter
import com.calverex.smart.intelligence_bridge.data.IntelligenceDataCenter
import com.calverex.smart.intelligence_bridge.data.recently_mini.RecentlyMiniWidgetDataCenter
import com.calverex.smart.intelligence_bridge.stat.getStatService
import com.calverex.smart.intelligence_bridge.utils.PopoverMenuHelper
import com.calverex.smart.intelligence_bridge.utils.SkeletonShimmerHelper
import com.calverex.smart.intelligence_bridge.utils.StatTabRecorder
import com.calverex.smart.login.plug.api.AbsLoginPlugService
import com.calverex.smart.uibizcomponents.home.nav.UHomeNav
import com.calverex.smart.uibizcomponents.home.nav.api.IHomeNavContainer
import com.calverex.smart.uispecs.component.ProgressUtils
import com.calverex.smart.uispecs.component.SwipeToLoadLayout2

/**
 * Acts as a VisibleContainer registered with the intelligence state service, and as a safe-size
 * listener registered with LargeScreen so size changes reach onSafeSizeScreenChange.
 */
class SmartFragmentV2 : Fragment(), VisibleContainer, ISafeSizeScreenOnChangeListener {

    /**
     * View references are nullable because they exist only while a view does; callbacks that can
     * outlive the view read them through safe calls.
     */
    private var toolbar: Toolbar? = null
    private var homeNavContainer: IHomeNavContainer? = null
    private var avatarView: SimpleDraweeView? = null
    private var orderIcon: ImageView? = null
    private var recyclerView: androidx.recyclerview.widget.RecyclerView? = null
    private var swipeLayout: SwipeToLoadLayout2? = null
    private var skeletonView: View? = null
    private var emptyView: View? = null

    /**
     * True between onResume and onPause.
     */
    private var resumed = false
    /**
     * Last result passed to applyIntelResult; buildMenuItems reads its URLs, so the more-menu
     * stays empty until a result has arrived.
     */
    private var latestResult: com.calverex.smart.intelligence.api.bean.IntelResultV2? = null
    /**
     * Holds the self-reposting shuffle runnable so stopPeriodicRefresh can remove exactly that
     * instance from refreshHandler.
     */
    private var periodicRefreshTask: Runnable? = null
    /**
     * Pending home-change runnable, kept so a newer home change or cancelDebounce can remove it
     * before it fires.
     */
    private var debounceTask: Runnable? = null

    /**
     * All handlers use the main looper, so posted tasks run on the UI thread and may touch views
     * and the adapter directly.
     */
    private val refreshHandler = Handler(Looper.getMainLooper())
    private val uiHandler = Handler(Looper.getMainLooper())
    private val debounceHandler = Handler(Looper.getMainLooper())

    /**
     * Each run of the periodic task reposts itself this many milliseconds later, so the service
     * strip reshuffles every 3 seconds.
     */
    private val refreshIntervalMs = 3000L
    private val longIntervalMs = 5000L
    /**
     * A home change waits 300 ms; another change inside that window replaces the pending request,
     * so only the last home is requested.
     */
    private val debounceDelayMs = 300L

    /**
     * Resolved once on first use; when it is null the assistant card is left untouched and card
     * events are not reported.
     */
    private val aiAssistantService: AIAssistantEnableService? by lazy {
        serviceOf<AIAssistantEnableService>() as? AIAssistantEnableService
    }

    private val viewModel: SmartFragmentViewModel by lazy {
        SmartFragmentViewModel(this)
    }

    /**
     * Built with requireContext(), so first access must happen while the fragment is attached;
     * initView is the first caller.
     */
    private val adapter: GroupedListAdapter by lazy {
        GroupedListAdapter(requireContext())
    }

    // service items rotated by the periodic refresh
    private var serviceItems: List<IntelligenceV2Bean> = emptyList()
    /**
     * Home id of the last debounced request; -1 means none yet, which makes isHomeChanged accept
     * the first valid id.
     */
    private var lastHomeId: Long = -1L

    // ---------------------------------------------------------------
    // Lifecycle
    // ---------------------------------------------------------------

    override fun onCreate(savedInstanceState: Bundle?) {
        // These registrations happen once per fragment instance and are undone in onDestroy rather
        // than onDestroyView, so they survive view recreation.
        super.onCreate(savedInstanceState)
        IntelligenceDataCenter.enableEventBusCache(true)
        serviceOf<AbsIntelligenceStateService>()?.registerVisibleContainer(this)
        ThingSmartSdk.getEventBus().register(viewModel)
        serviceOf<AbsPageCountService>()?.onPageCreate("ThingIntelligencePage")
        ThingSmartSdk.getEventBus().register(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // initView must run before observeViewModel, because the observers write into the views
        // and adapter it sets up.
        val root = inflater.inflate(R.layout.c, container, false) as ViewGroup
        initView(root)
        observeViewModel()
        subscribeFamilyEvents()
        // The data source is tied to viewLifecycleOwner, like the observers, so it follows the
        // current view rather than the fragment.
        viewModel.attachToDataSource(viewLifecycleOwner)

        // apply theme
        val th = toolbar
        if (th != null) {
            serviceOf<AbsHomeThemeService>()
                ?.applyTheme(th, "home_nav_bar", IntelligenceTransform())
        }
        serviceOf<AbsHomeThemeService>()
            ?.applyTheme(root, "home_smart_list")

        // register stat recorder
        StatTabRecorder.getInstance().bind(this)
        // Paired with LargeScreen.unregister in onDestroyView; loadInitialData runs after all
        // wiring so its result has a live observer.
        LargeScreen.register(this)

        // Initial load
        loadInitialData()

        return root
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        // The stored flag tells whether the smart tab was selected; when it is true, tab selection
        // re-runs after view restore, giving the status bar, stats and a fresh request.
        val js = ThingSecurityPreferenceGlobalUtil.getBoolean("home_smart_tab_selected")
        if (js) {
            onTabSelected()
        }
    }

    override fun onResume() {
        super.onResume()
        resumed = true
        // Paired with leave() in onStop; enter() is also called from loadInitialData and
        // onTabSelected.
        serviceOf<AbsIntelligenceStateService>()?.enter()
        adapter.onPageVisible()
    }

    /**
     * Pausing stops the shuffle and shimmer; onResume does not restart the shuffle, which resumes
     * only through onTabSelected or a result that carries service items.
     */
    override fun onPause() {
        super.onPause()
        resumed = false
        stopPeriodicRefresh()
        SkeletonShimmerHelper.stopShimmer(skeletonView)
    }

    override fun onStop() {
        super.onStop()
        serviceOf<AbsIntelligenceStateService>()?.leave()
    }

    override fun onDestroy() {
        super.onDestroy()
        serviceOf<AbsIntelligenceStateService>()?.unregisterVisibleContainer(this)
        ThingSmartSdk.getEventBus().unregister(viewModel)
        ThingSmartSdk.getEventBus().unregister(this)
    }

    /**
     * Clearing references lets pending posts and observers find null views, and the shuffle and
     * debounce runnables are removed so neither fires against a destroyed view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        homeNavContainer = null
        avatarView = null
        swipeLayout = null
        recyclerView = null
        skeletonView = null
        emptyView = null
        stopPeriodicRefresh()
        cancelDebounce()
        LargeScreen.unregister(this)
    }

    // ---------------------------------------------------------------
    // Safe-size screen callback
    // ---------------------------------------------------------------

    override fun onSafeSizeScreenChange(size: IntArray, size2: IntArray) {
        // Both size arrays are ignored; any safe-size change re-runs the card visibility check.
        updateAssistantCard()
    }

    // ---------------------------------------------------------------
    // UI initialization
    // ---------------------------------------------------------------

    private fun initView(root: View) {
        // The theme is applied here as soon as the toolbar is found; onCreateView applies it to
        // the toolbar and the root later.
        toolbar = root.findViewById(R.id.A)
        val th = toolbar
        if (th != null) {
            serviceOf<AbsHomeThemeService>()
                ?.applyTheme(th, "home_nav_bar", IntelligenceTransform())
        }

        val nav: UHomeNav = root.findViewById(R.id.B)
        // homeNavContainer is set only when the delegate is a View; otherwise it stays null and
        // the family-name and visibility observers do nothing to it.
        val delegate = nav.getDelegate()
        if (delegate is View) {
            nav.setDelegateView(delegate)
            homeNavContainer = nav.getDelegate()
        }
        (homeNavContainer as? View)?.setOnClickListener { v -> onFamilyClick(v) }

        val avatar: SimpleDraweeView = root.findViewById(R.id.b)
        // Circular rounding is set on the Fresco hierarchy once, so every later setImageURI is
        // drawn as a circle.
        avatar.hierarchy.setRoundingParams(RoundingParams.asCircle())
        avatar.setOnClickListener { v -> onAvatarClick(avatar, v) }
        avatarView = avatar

        orderIcon = root.findViewById(R.id.F)
        // Hidden until a result with isShowOrder() true reaches updateOrderIcon.
        orderIcon?.visibility = View.GONE
        orderIcon?.setOnClickListener { v -> onMoreClick(orderIcon!!, v) }

        // init RecyclerView
        recyclerView = root.findViewById(R.id.v)
        recyclerView?.layoutManager = LinearLayoutManager(recyclerView!!.context)
        recyclerView?.adapter = adapter
        // Besides being set as the adapter, it is handed the RecyclerView through
        // attachToRecyclerView.
        recyclerView?.let { adapter.attachToRecyclerView(it) }

        // Scroll to a newly inserted item when it lands at the first visible position.
        // post() keeps the scroll out of the adapter callback.
        adapter.setOnItemInsertedListener { insertedPosition, isFirstItem ->
            if (isFirstItem) {
                recyclerView?.post {
                    // The posted block can run after the view is gone, so attachment, view
                    // existence and window attachment are all checked again before scrolling.
                    if (isAdded && !isDetached && view != null) {
                        recyclerView?.let { rv ->
                            if (rv.isAttachedToWindow) {
                                rv.smoothScrollToPosition(insertedPosition)
                            }
                        }
                    }
                }
            }
        }

        // Swipe-to-refresh
        setupSwipeLayout(root)

        // skeleton & empty views
        skeletonView = root.findViewById(R.id.z)
        emptyView = root.findViewById(R.id.i)

        // AI assistant card
        updateAssistantCard()
    }

    // ---------------------------------------------------------------
    // AI Assistant
    // ---------------------------------------------------------------

    private fun updateAssistantCard() {
        // Returns silently when the toolbar, card view or service is missing, leaving the card's
        // visibility unchanged.
        val th = toolbar ?: return
        val card = th.findViewById<ImageView?>(R.id.k) ?: return
        val service = aiAssistantService ?: return
        if (service.isAIBarAvailable()) {
            card.visibility = View.VISIBLE
            // A view event is reported on every call while the bar is available, including each
            // safe-size change.
            trackCardEvent("thing_2YVvlg50EZPEjUvXIpUSB3qCLvKVgVCt", "card_view")
            card.setOnClickListener { v -> onAssistantCardClick(service, v) }
        } else {
            card.visibility = View.GONE
        }
    }

    private fun onAssistantCardClick(service: AIAssistantEnableService, v: View) {
        trackCardEvent("thing_XlvLEmxxUvpK77JbjLGID6Ui8X0k9kL1", "card_click")
        // isLoggedIn returns the anonymous-login flag, so an anonymous user only gets
        // exitExperience; otherwise an enabled bar gets support source 4 and a disabled one is
        // shown with the current activity.
        if (isLoggedIn()) {
            openLogin(requireActivity())
        } else {
            if (service.isAIBarEnabled()) {
                service.setSupportSource(4)
            } else {
                activity?.let { service.showAIBar(it) }
            }
        }
    }

    // ---------------------------------------------------------------
    // Observers
    // ---------------------------------------------------------------

    private fun observeViewModel() {
        // Observers bind to viewLifecycleOwner, so they stop with the view and are added again on
        // the next onCreateView.
        viewModel.familyName.observe(viewLifecycleOwner) { name ->
            homeNavContainer?.homeNav?.setHomeName(name)
        }
        viewModel.image.observe(viewLifecycleOwner) { imageUrl ->
            avatarView?.setImageURI(imageUrl)
        }
        // True shows the home nav with the current family name and hides the avatar; false does
        // the reverse and loads the head image for the avatar.
        viewModel.visibility.observe(viewLifecycleOwner) { visible ->
            if (visible) {
                (homeNavContainer as? View)?.visibility = View.VISIBLE
                homeNavContainer?.homeNav?.setHomeName(viewModel.familyName.value)
                avatarView?.visibility = View.GONE
            } else {
                (homeNavContainer as? View)?.visibility = View.GONE
                avatarView?.visibility = View.VISIBLE
                viewModel.loadHeadImage()
            }
        }
        // A null list is passed to the adapter as an empty one.
        RecentlyMiniWidgetDataCenter.getRecentlyWidgets().observe(viewLifecycleOwner) { items ->
            adapter.setRecentlyWidgets(items ?: emptyList())
        }
        // A null result counts as no data: the skeleton goes away and the empty view is shown.
        IntelligenceDataCenter.getIntelResult().observe(viewLifecycleOwner) { result ->
            if (result != null) applyIntelResult(result) else {
                hideSkeleton()
                showEmptyState()
            }
        }
    }

    private fun subscribeFamilyEvents() {
        // Both events end in onFamilyChanged; their payloads are ignored and the current home id
        // is read from the family service instead.
        val logic = serviceOf<AbsHomeCommonLogicService>() as? AbsHomeCommonLogicService
        logic?.observeEvent(
            "home_family_name_changed",
            viewLifecycleOwner
        ) { text: String? -> onFamilyNameChanged(text) }
        logic?.observeEvent(
            "home_available_family_changed",
            viewLifecycleOwner
        ) { bean: HomeChangeBean? -> onAvailableFamilyChanged(bean) }
    }

    // ---------------------------------------------------------------
    // Family / home change handling
    // ---------------------------------------------------------------

    private fun onFamilyNameChanged(text: String?) {
        onFamilyChanged()
    }

    private fun onAvailableFamilyChanged(bean: HomeChangeBean?) {
        onFamilyChanged()
    }

    private fun onFamilyChanged() {
        val service = serviceOf<AbsFamilyService>()
        // Without a family service the id is -1, which isHomeChanged rejects, so no refresh
        // happens.
        val newHomeId = service?.getCurrentHomeId() ?: -1L
        // Example: lastHomeId 5, current id 5 gives no refresh; current id 7 calls
        // refreshForHome(7).
        if (isHomeChanged(newHomeId)) {
            refreshForHome(newHomeId)
        }
    }

    private fun onFamilyClick(v: View) {
        val service = serviceOf<AbsFamilyListService>() as? AbsFamilyListService
        // The tapped view is passed along with the activity as the anchor for the family list.
        service?.show(activity, v)
    }

    private fun onAvatarClick(view: SimpleDraweeView, v: View) {
        viewModel.openPersonalInfo(view.context)
    }

    private fun onMoreClick(orderIcon: ImageView, v: View) {
        showMoreMenu(orderIcon)
    }

    // ---------------------------------------------------------------
    // Swipe-to-refresh
    // ---------------------------------------------------------------

    private fun setupSwipeLayout(root: View) {
        swipeLayout = root.findViewById(R.id.x)
        // A pull triggers a network-first request whose callback stops the spinner.
        swipeLayout?.setOnRefreshListener {
            loadIntelligenceData()
        }
        // The lambda reports whether the list can still scroll upward, that is, whether it is away
        // from its top.
        swipeLayout?.setSwipeChildScroll { _, _, _ ->
            recyclerView != null && recyclerView!!.canScrollVertically(-1)
        }
    }

    // ---------------------------------------------------------------
    // Data loading
    // ---------------------------------------------------------------

    private fun loadInitialData() {
        // The skeleton shows first; the result observer hides it when data or a null result
        // arrives.
        showLoadingState()
        val stateService = serviceOf<AbsIntelligenceStateService>()
        stateService?.enter()

        val familyService = serviceOf<AbsFamilyService>()
        val homeId = familyService?.getCurrentHomeId() ?: -1L
        // Local-first is decided per home; with no family service the check runs for id -1.
        val localFirst = IntelligenceDataCenter.isLocalFirst(homeId)
        // No callback is given, so the outcome reaches the screen only through the getIntelResult
        // observer.
        IntelligenceDataCenter.requestIntelligence(null, localFirst, null)
    }

    private fun loadIntelligenceData() {
        // Pull-to-refresh never loads local-first.
        IntelligenceDataCenter.requestIntelligence(null, false, UICallbackWrapper(object : Business.ResultListener<IntelResultV2> {
            override fun onSuccess(
                bizResponse: BusinessResponse?,
                bizResult: IntelResultV2?,
                apiName: String?
            ) {
                // Success and failure both only stop the spinner; data itself arrives through the
                // observer, and with no activity the spinner is not stopped here.
                activity?.runOnUiThread {
                    finishRefreshing()
                }
            }

            override fun onFailure(
                bizResponse: BusinessResponse?,
                bizResult: IntelResultV2?,
                apiName: String?
            ) {
                activity?.runOnUiThread {
                    finishRefreshing()
                }
            }
        }))
    }

    fun applyIntelResult(result: IntelResultV2) {
        // Stored before the empty check, so menu URLs come from the latest result even when it has
        // no widgets.
        latestResult = result
        updateOrderIcon(result)

        // hide skeleton now that data has loaded
        hideSkeleton()

        val miniWidgets = result.getMiniProgramWidgets()
        // With no widgets the empty view is shown and serviceItems keeps its previous value.
        if (!miniWidgets.isNullOrEmpty()) {
            showRecyclerView()
            serviceItems = flattenServiceItems(result.getMoreServiceData())
            if (serviceItems.isNotEmpty()) {
                // Example: 5 flattened items are shuffled and 3 taken; 2 items are shown as they
                // are.
                val subset = if (serviceItems.size <= 3) serviceItems
                else serviceItems.shuffled().take(3)
                adapter.setServiceItems(subset)
            }
            adapter.setWidgets(miniWidgets)
            recyclerView?.visibility = View.VISIBLE
            finishRefreshing()
            if (serviceItems.isNotEmpty()) {
                // Started for any non-empty list, even 3 or fewer items, in which case each run
                // shows the same items again.
                startPeriodicRefresh()
            }
        } else {
            showEmptyState()
        }
    }

    fun updateOrderIcon(result: com.calverex.smart.intelligence.api.bean.IntelResultV2) {
        // Nothing here shows the menu; the icon only becomes tappable, and the menu is built on
        // tap.
        if (result.isShowOrder()) {
            orderIcon?.visibility = View.VISIBLE
        } else {
            orderIcon?.visibility = View.GONE
        }
    }

    // ---------------------------------------------------------------
    // Home change refresh
    // ---------------------------------------------------------------

    fun refreshForHome(newHomeId: Long) {
        // Drops the earlier pending request so rapid switches A, B, C within 300 ms request only
        // C.
        debounceTask?.let { debounceHandler.removeCallbacks(it) }
        // The cache is cleared before the new home is checked so stale data for the old home is
        // not reused.
        IntelligenceDataCenter.resetCache()
        IntelligenceDataCenter.checkHomeData(newHomeId) { isShow ->
            activity?.runOnUiThread {
                // The callback may arrive after the fragment left its activity, so attachment and
                // finishing are rechecked first.
                if (!isAdded || isDetached) return@runOnUiThread
                if (activity?.isFinishing == true) return@runOnUiThread
                // When the check is false the list is cleared and the skeleton returns; when true
                // only the widgets are emptied.
                if (!isShow) {
                    clearListItems()
                } else {
                    adapter.setWidgets(emptyList())
                }
            }
        }
        val task = Runnable { applyDebouncedHomeChange(newHomeId) }
        debounceTask = task
        debounceHandler.postDelayed(task, debounceDelayMs)
    }

    private fun applyDebouncedHomeChange(homeId: Long) {
        // Recorded before the attach checks, so a skipped request still marks this home as seen.
        lastHomeId = homeId
        if (!isAdded || isDetached) return
        if (activity?.isFinishing == true) return
        // Local-first request for the new home; the result comes through the observer.
        IntelligenceDataCenter.requestIntelligence(null, true, null)
    }

    fun isHomeChanged(newHomeId: Long): Boolean {
        // Ids of 0 or below never count as a change; the first valid id always does; after that
        // only a different id does.
        if (newHomeId <= 0L) return false
        if (lastHomeId == -1L) {
            return true
        }
        return newHomeId != lastHomeId
    }

    fun clearListItems() {
        adapter.setWidgets(emptyList())
        // Shows the skeleton with its shimmer until the next result or empty state hides it.
        showLoadingState()
    }

    fun cancelDebounce() {
        debounceTask?.let { debounceHandler.removeCallbacks(it) }
        // Clearing the field stops a later cancel from removing a runnable already handled.
        debounceTask = null
    }

    // ---------------------------------------------------------------
    // Tab selection
    // ---------------------------------------------------------------

    fun onTabSelected() {
        // Status bar, view model flags and family info are refreshed before the stat event, so the
        // event reads the current state.
        initStatusBar()
        viewModel.setSmartTabSelected(true)
        viewModel.refreshFamilyInfo()

        val idc = IntelligenceDataCenter
        val hasMsg = idc.hasBadge()
        val statSvc = getStatService()
        if (statSvc != null) {
            val familyService = serviceOf<AbsFamilyService>()
            // Reports 0 when no family service exists; has_badge is "1" or "0" from the data
            // center's badge check.
            val homeIdValue = familyService?.getCurrentHomeId() ?: 0L
            statSvc.event(
                "thing_rmm2b05i3fa6pfunnwcw5ocldu0l475b",
                mapOf("homeId" to "$homeIdValue", "has_badge" to if (hasMsg) "1" else "0")
            )
        }

        StatTabRecorder.getInstance().onSelected()

        val stateService = serviceOf<AbsIntelligenceStateService>()
        stateService?.enter()

        // Tab selection always asks for local-first data.
        idc.requestIntelligence(null, true, null)

        // Rotation restarts only if a previous result left service items.
        if (serviceItems.isNotEmpty()) {
            startPeriodicRefresh()
        }
        // Mirrors onResume, which also tells the adapter the page is visible.
        adapter.onPageVisible()
    }

    fun onTabUnselected() {
        viewModel.setSmartTabSelected(false)
        StatTabRecorder.getInstance().onUnselected()
        // Stops the shuffle and calls leave() so the state service sees the tab as left while the
        // fragment stays resumed.
        stopPeriodicRefresh()

        val stateService = serviceOf<AbsIntelligenceStateService>()
        stateService?.leave()
    }

    private fun initStatusBar() {
        // Skipped when the fragment has no activity.
        if (activity != null) {
            serviceOf<AbsHomeThemeService>()
                ?.initSystemBarColor("intelligence_bar_thing_smart_tab", 0)
        }
    }

    // ---------------------------------------------------------------
    // UI state helpers
    // ---------------------------------------------------------------

    fun showLoadingState() {
        skeletonView?.visibility = View.VISIBLE
        // Only the skeleton is visible in this state; both list and empty view are hidden.
        recyclerView?.visibility = View.GONE
        emptyView?.visibility = View.GONE
        // start shimmer animation after the view is measured
        skeletonView?.post {
            SkeletonShimmerHelper.startShimmer(skeletonView)
        }
    }

    fun hideSkeleton() {
        // Stops the shimmer before hiding so no animation keeps running on a gone view.
        SkeletonShimmerHelper.stopShimmer(skeletonView)
        skeletonView?.visibility = View.GONE
    }

    fun showEmptyState() {
        emptyView?.visibility = View.VISIBLE
        recyclerView?.visibility = View.GONE
        // Stops any pull-to-refresh spinner, so an empty result does not leave it spinning.
        finishRefreshing()
    }

    fun showRecyclerView() {
        emptyView?.visibility = View.GONE
        recyclerView?.visibility = View.VISIBLE
    }

    fun finishRefreshing() {
        swipeLayout?.setRefreshing(false)
        // Also hides the global loading indicator, whichever caller showed it.
        ProgressUtils.hideLoading()
    }

    // ---------------------------------------------------------------
    // Service items & periodic refresh
    // ---------------------------------------------------------------

    fun flattenServiceItems(
        moreServiceWidget: MiniProgramWidgetBean?
    ): List<IntelligenceV2Bean> {
        // Example: categories with 3, null and 2 mini-programs give a 5-item list; a null widget
        // or category list gives an empty one.
        val result = mutableListOf<IntelligenceV2Bean>()
        if (moreServiceWidget?.categoryList != null) {
            for (cat in moreServiceWidget.categoryList) {
                cat.miniprograms?.let { result.addAll(it) }
            }
        }
        return result
    }

    fun startPeriodicRefresh() {
        // Stopping first means repeated starts never leave two self-reposting runnables, which
        // would double the shuffle rate.
        stopPeriodicRefresh()
        periodicRefreshTask = object : Runnable {
            override fun run() {
                showRandomThreeItems()
                // The runnable reposts itself forever until stopPeriodicRefresh removes it.
                refreshHandler.postDelayed(this, refreshIntervalMs)
            }
        }
        refreshHandler.postDelayed(periodicRefreshTask!!, refreshIntervalMs)
    }

    fun stopPeriodicRefresh() {
        periodicRefreshTask?.let { refreshHandler.removeCallbacks(it) }
        periodicRefreshTask = null
    }

    fun showRandomThreeItems() {
        // At 3 items or fewer the whole list is shown unshuffled; above that a fresh random 3 is
        // picked on each call.
        if (serviceItems.size <= 3) {
            adapter.setServiceItems(serviceItems)
            return
        }
        val shuffled = serviceItems.shuffled()
        adapter.setServiceItems(shuffled.take(3))
    }

    // ---------------------------------------------------------------
    // Menu
    // ---------------------------------------------------------------

    fun showMoreMenu(anchor: View) {
        // No activity or no menu items means no popup is shown.
        val a = activity ?: return
        val items = buildMenuItems()
        if (items.isEmpty()) return
        val popupItems = items.map {
            PopoverMenuHelper.MenuItem(it.title, it.iconRes, it.url)
        }
        // The click opens the URL carried in the item's data when it is a String.
        PopoverMenuHelper.showMenu(a, anchor, popupItems) { _, item: PopoverMenuHelper.MenuItem ->
            val url = item.data as? String
            if (url != null) openServiceUrl(url)
        }
    }

    /**
     * Items keep a fixed order of service, content, redemption; each needs a non-empty URL, and
     * redemption also needs the fixed entry to be enabled.
     */
    fun buildMenuItems(): MutableList<MenuHubItem> {
        val items = mutableListOf<MenuHubItem>()
        val entryControl = BusinessEntryControlManager.getInstance()
        val canRedeemEntry = entryControl.isEnabled(
            BusinessEntryType.ENTRY_TYPE_FIXED,
            "assistant_tab_redemption"
        )
        val result = latestResult
        if (result != null) {
            result.serviceUrl?.let { url ->
                if (url.isNotEmpty()) {
                    items.add(MenuHubItem(getString(R.string.c), R.drawable.c, url))
                }
            }
            result.contentUrl?.let { url ->
                if (url.isNotEmpty()) {
                    items.add(MenuHubItem(getString(R.string.a), R.drawable.a, url))
                }
            }
            result.redemptionCodeUrl?.let { url ->
                if (url.isNotEmpty() && canRedeemEntry) {
                    items.add(MenuHubItem(getString(R.string.b), R.drawable.b, url))
                }
            }
        }
        return items
    }

    fun openServiceUrl(url: String) {
        // Opened with requireContext(), so it must run while the fragment is attached.
        GZLWrapper.openUrl(requireContext(), url)
    }

    // ---------------------------------------------------------------
    // Events
    // ---------------------------------------------------------------

    fun onEventMainThread(event: ThingIntelligenceEvent) {
        // Type 2 hands the event data to the smart view service, type 1 only hides the skeleton,
        // and other types are ignored.
        if (event.isType(2)) {
            val smartViewService = serviceOf<AbsSmartViewService>()
            smartViewService?.dispatchEvent(event.getData())
        } else if (event.isType(1)) {
            hideSkeleton()
        }
    }

    // ---------------------------------------------------------------
    // Stats
    // ---------------------------------------------------------------

    private fun trackCardEvent(eventId: String, eventType: String) {
        // Every card event carries the same position_info map marking the smart position.
        val params = mapOf(
            "position_info" to mapOf("position_type" to "smart")
        )
        aiAssistantService?.reportAIBarEvent(eventId, eventType, params)
    }

    // ---------------------------------------------------------------
    // Login helpers
    // ---------------------------------------------------------------

    private fun isLoggedIn(): Boolean {
        // The login service is found by its class name through the service manager; when it is
        // missing the result is false.
        val loginApi = MicroContext.getServiceManager().findServiceByName(AbsLoginPlugService::class.java.name) as? AbsLoginPlugService
        return loginApi?.isAnonymousLogin() ?: false
    }

    private fun openLogin(ctx: Context) {
        // Resolved through serviceOf, unlike isLoggedIn; with no service the call does nothing.
        val loginApi = serviceOf<AbsLoginPlugService>() as? AbsLoginPlugService
        loginApi?.exitExperience(ctx)
    }

    // ---------------------------------------------------------------
    // Companion
    // ---------------------------------------------------------------

    companion object {
        /**
         * Takes no arguments; state comes from services and the data center.
         */
        fun newInstance(): SmartFragmentV2 = SmartFragmentV2()
    }
}
