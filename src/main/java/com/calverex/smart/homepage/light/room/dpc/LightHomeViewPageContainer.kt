/*
 * Builds the light home room page from DPC providers. buildPageLayoutProviders reads the container
 * config to choose a sticky header provider and a pager provider. The remaining providers are
 * filtered, then placed in one list or split into columns, depending on the single, double or
 * triple mode reported by LightHomeWindowMonitor. setupViewPager connects the ViewPager2 to the
 * shared ViewPager2DataSource, the slide event manager and an empty-state overlay. The sticky root
 * view and provider are kept in fields, so tab data loads and refreshes can rebind the header
 * later through bindStickyRoot. On TV triple layout, posted runnables and layout listeners call
 * syncColumnHeights to keep the other columns at the left column's height.
 */
package com.calverex.smart.homepage.light.room.dpc

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.appbar.AppBarLayout
import com.calverex.light.android.scene.bean.LightDeviceTabListBean
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.dpcore.container.base.ViewDPCContainer
import com.calverex.smart.dpcore.datasource.AbstractShareDataSource
import com.calverex.smart.dpcore.datasource.source.Page2ChangeCallback
import com.calverex.smart.dpcore.datasource.source.ViewPager2DataSource
import com.calverex.smart.dpcore.provider.base.AbstractDPCProvider
import com.calverex.smart.dpcore.utils.ViewUtils
import com.calverex.smart.homepage.dimenToPx
import com.calverex.smart.homepage.light.room.dpc.manager.LightTabDataManager
import com.calverex.smart.homepage.light.room.dpc.manager.ViewPager2SlideEventManager
import com.calverex.smart.homepage.light.room.dpc.util.LightHomeLayoutMode
import com.calverex.smart.homepage.light.room.dpc.util.LightHomeWindowMonitor
import com.calverex.smart.homepage.light.room.dpc.util.TvHomeFocusPolicy
import com.calverex.smart.homepage.light.room.dpc.util.TvHomePanelStyle
import com.calverex.smart.homepage.light.room.dpc.widget.devices.LightRoomViewPagerAdapter
import com.calverex.smart.homepage.light.util.LightHomeUtil
import com.calverex.smart.base.R as BaseR
import com.calverex.smart.dpcore.R as DpcR
import com.calverex.smart.home.ui.light.R as LightR
import com.calverex.smart.theme.R as ThemeR

/**
 * Reads and changes state owned by ViewDPCContainer: providerList, providerAdapters,
 * providerBindings and providerConfigs. This container only arranges existing provider adapters
 * into views; it never creates provider content itself.
 */
class LightHomeViewPageContainer : ViewDPCContainer() {

    /**
     * Set together with stickyRootView by initStickyRoot. The tab listener and onRefresh rebind
     * the header with this same pair, so both fields must describe the same layout.
     */
    private var stickyProvider: AbstractDPCProvider? = null
    private var stickyRootView: View? = null
    private var emptyOverlayView: View? = null

    /**
     * Fetched in onAttach. Every use goes through a safe call, so before attach the pager is not
     * bound to the data source and its page events are dropped.
     */
    private var dataSource: AbstractShareDataSource<Page2ChangeCallback, String>? = null
    /**
     * When tab data loads, the sticky header is rebound from the provider's adapter; the loaded
     * list itself is not read here. The rebind is posted to the sticky root's UI queue. Nothing
     * happens when no structured layout has stored a sticky root.
     */
    private val deviceTabDataListener = object : LightTabDataManager.LightTabDataListener {
        override fun onTabDataLoaded(tabDataBean: ArrayList<LightDeviceTabListBean>) {
            stickyRootView?.let { view ->
                view.post {
                    bindStickyRoot(view, stickyProvider)
                }
            }
        }
    }

    /**
     * Fallback used when the template has no structured config. Every provider from providerList
     * is stacked into one vertical list through a ConcatAdapter. bindProviders gets the same list
     * that built the adapters, so each provider is tied to this RecyclerView.
     */
    private fun initCollapsedList(rvCollapsed: RecyclerView) {
        rvCollapsed.layoutManager = LinearLayoutManager(hostContext()!!)
        // With no item animator, provider updates redraw in place instead of running change
        // animations.
        rvCollapsed.itemAnimator = null
        val collapsedList = createAdapters(providerList())
        val concatAdapter = ConcatAdapter(collapsedList)
        rvCollapsed.addItemDecoration(
            LightRoomItemDecoration()
        )
        rvCollapsed.adapter = concatAdapter
        bindProviders(providerList(), rvCollapsed)
    }

    /**
     * Same setup as initCollapsedList, but only the given providers are placed in the list. The
     * single-column layout uses it after sticky, pager and mode-filtered providers are taken out.
     */
    private fun initCollapsedListWithProviders(
        rvCollapsed: RecyclerView,
        collapsedProviders: List<AbstractDPCProvider>
    ) {
        rvCollapsed.layoutManager = LinearLayoutManager(hostContext()!!)
        rvCollapsed.itemAnimator = null
        val collapsedList = createAdapters(collapsedProviders)
        val concatAdapter = ConcatAdapter(collapsedList)
        rvCollapsed.addItemDecoration(
            LightRoomItemDecoration()
        )
        rvCollapsed.adapter = concatAdapter
        bindProviders(collapsedProviders, rvCollapsed)
    }

    /**
     * The fields are stored before the sticky list is looked up, so later rebinds still know the
     * root and provider. The layout manager is set only once here, because bindStickyRoot only
     * swaps adapters and may run many times.
     */
    private fun initStickyRoot(rootView: View, stickProvider: AbstractDPCProvider?) {
        stickyRootView = rootView
        stickyProvider = stickProvider
        val stickyRecyclerView = findStickyRecyclerView(rootView) ?: return
        stickyRecyclerView.layoutManager = LinearLayoutManager(hostContext()!!)
        stickyRecyclerView.itemAnimator = null
        bindStickyRoot(rootView, stickProvider)
    }

    private fun setupViewPager(rootView: View, pagesProvider: AbstractDPCProvider?) {
        // If the layout has no app bar or no pager, the method returns early. No overlay is added
        // and no pager wiring happens.
        val appBarLayout = findAppBarLayout(rootView) ?: return
        val viewPager = findPager(rootView) ?: return
        // This cast needs the pager's parent to be a FrameLayout; the 'as' cast throws if it is
        // not.
        val parentContainer = viewPager.parent as FrameLayout
        // If there is no host context, TV mode is false, so the phone/tablet path is used.
        val isTvUiMode = hostContext()?.let { LightHomeWindowMonitor.isTvUiMode(it) } == true
        val isTripleColumnLayout = isTvUiMode &&
            LightHomeWindowMonitor.currentProfile?.layoutMode == LightHomeLayoutMode.TRIPLE
        val isTvDoubleColumnLayout = isTvUiMode &&
            LightHomeWindowMonitor.currentProfile?.layoutMode == LightHomeLayoutMode.DOUBLE
        val rightColumnContainer = rootView.findViewById<FrameLayout>(LightR.id.right_column_container)
        val mainColumnContainer = rootView.findViewById<FrameLayout>(LightR.id.main_column_container)
        // Chooses the view the empty overlay covers. TV triple with a right column puts it over
        // the right column; TV double with a main column puts it over the main column; in every
        // other case it goes over the pager's own parent. For example, TV triple with no
        // right_column_container falls back to the pager parent.
        val emptyContainer = when {
            isTripleColumnLayout && rightColumnContainer != null -> rightColumnContainer
            isTvDoubleColumnLayout && mainColumnContainer != null -> mainColumnContainer
            else -> parentContainer
        }

        // The view is inflated against the container so its layout params resolve, but it is not
        // attached. It is then added explicitly with MATCH_PARENT params so it fills the chosen
        // container. The fixed id lets other code find the overlay.
        val overlayView = LayoutInflater.from(hostContext()).inflate(
            LightR.layout.light_room_device_list_empty_layouyt,
            emptyContainer,
            false
        ).apply {
            id = LightR.id.tv_device_empty_overlay
        }
        emptyContainer.addView(
            overlayView,
            FrameLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
            )
        )
        emptyOverlayView = overlayView
        applyEmptyPanelStyle(overlayView, isTripleColumnLayout)

        // Shows the overlay only when isPagerEmpty says so, and hides the content it replaces: the
        // first child of the right or main column on TV, otherwise the pager itself. bringToFront
        // draws the overlay above its siblings. Column heights are resynced only while the overlay
        // is shown.
        val syncOverlayWithAdapter = Runnable {
            val adapter = viewPager.adapter
            val shouldShow = isPagerEmpty(adapter)
            overlayView.visibility = if (shouldShow) View.VISIBLE else View.GONE
            if (isTripleColumnLayout) {
                rightColumnContainer?.getChildAt(0)?.visibility = if (shouldShow) View.GONE else View.VISIBLE
                if (shouldShow) {
                    overlayView.bringToFront()
                }
            } else if (isTvDoubleColumnLayout) {
                mainColumnContainer?.getChildAt(0)?.visibility = if (shouldShow) View.GONE else View.VISIBLE
                if (shouldShow) {
                    overlayView.bringToFront()
                }
            } else {
                viewPager.visibility = if (shouldShow) View.GONE else View.VISIBLE
                if (shouldShow) {
                    overlayView.bringToFront()
                }
            }
            if (shouldShow) {
                syncColumnHeights(rootView)
            }
        }

        // Binding happens before the adapter is set, so the data source can reach the pager as
        // soon as pages arrive. An offscreen limit of 1 keeps one neighbouring page on each side
        // created.
        dataSource?.data()?.bindViewPager(viewPager)
        viewPager.offscreenPageLimit = 1
        // The manager reports swipe state. Load-more follows it only when load-more is not
        // disabled. Refresh is passed through shouldEnableRefresh, so triple layout never turns
        // refresh back on.
        val manager = ViewPager2SlideEventManager(
            appBarLayout,
            viewPager,
            object : ViewPager2SlideEventManager.SwipeCallback {
                override fun setPageScrollEnable(enable: Boolean) {
                    if (!isLoadMoreDisabled()) {
                        swipeLayout()?.let { it.setLoadMoreEnabled(enable) }
                    }
                }

                override fun setRefreshEnable(enable: Boolean) {
                    L.i(TAG, "onRefreshEnable enable=$enable")
                    swipeLayout()?.let { it.setRefreshEnabled(shouldEnableRefresh(enable)) }
                }
            },
        )
        // Without a pages provider the pager gets no adapter, and syncOverlayWithAdapter is never
        // run. The overlay then keeps the visibility from its inflated layout.
        if (pagesProvider != null) {
            // The adapter comes from providerAdapters. A missing entry casts to null, and
            // isPagerEmpty then treats the pager as empty.
            viewPager.adapter = providerAdapters()[pagesProvider] as RecyclerView.Adapter<*>?
            L.i(TAG, "initViewPager2 set viewPager2 adapter")
            val syncSelectionHighlight = Runnable {
                if (isTvUiMode) {
                    TvHomeFocusPolicy.updatePageFocusState(viewPager, viewPager.currentItem)
                }
            }
            // Structural changes (full change, insert, remove) can change emptiness, so they
            // resync both the overlay and the TV focus state. Item range changes keep the count
            // the same, so they only refresh focus. Both actions are posted, so they run after the
            // adapter finishes updating.
            viewPager.adapter?.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
                override fun onChanged() {
                    parentContainer.post(syncOverlayWithAdapter)
                    viewPager.post(syncSelectionHighlight)
                }

                override fun onItemRangeChanged(positionStart: Int, itemCount: Int) {
                    viewPager.post(syncSelectionHighlight)
                }

                override fun onItemRangeChanged(
                    positionStart: Int,
                    itemCount: Int,
                    payload: Any?
                ) {
                    viewPager.post(syncSelectionHighlight)
                }

                override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                    parentContainer.post(syncOverlayWithAdapter)
                    viewPager.post(syncSelectionHighlight)
                }

                override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
                    parentContainer.post(syncOverlayWithAdapter)
                    viewPager.post(syncSelectionHighlight)
                }
            })
            // First overlay sync, posted so it runs after the current layout pass has attached the
            // adapter's pages.
            parentContainer.post(syncOverlayWithAdapter)
            if (isTvUiMode) {
                viewPager.post {
                    TvHomeFocusPolicy.updatePageFocusState(viewPager, viewPager.currentItem)
                }
            }
            // Each pager callback is posted before it is forwarded to the data source's page
            // callback. Listeners therefore see events after ViewPager2's own dispatch returns, in
            // the same order they arrived.
            viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageScrollStateChanged(state: Int) {
                    viewPager.post {
                        dataSource?.data()?.pageChangeCallback()?.onPageScrollStateChanged(state)
                    }
                }

                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                    viewPager.post {
                        dataSource?.data()?.pageChangeCallback()?.onPageScrolled(
                            position,
                            positionOffset,
                            positionOffsetPixels,
                        )
                    }
                }

                // Inside the posted block, the selection goes to the data source, the slide
                // manager and the TV focus policy. The overlay sync right after it runs at once,
                // not posted.
                override fun onPageSelected(position: Int) {
                    viewPager.post {
                        L.i(
                            TAG,
                            "viewPagerDataSource registerOnPageChangeCallback onPageSelected " +
                                    "position=$position then set viewPagerDataSource onPageSelected"
                        )
                        dataSource?.data()?.pageChangeCallback()?.onPageSelected(position)
                        manager.onPageSelected(position)
                        TvHomeFocusPolicy.updatePageFocusState(viewPager, position)
                    }
                    syncOverlayWithAdapter.run()
                }
            })
        }
    }

    /**
     * A null adapter or zero pages counts as empty. A LightRoomViewPagerAdapter can hold pages
     * whose device list is empty; for example, 3 pages with no devices still returns true. Any
     * other adapter that has items returns false.
     */
    fun isPagerEmpty(adapter: RecyclerView.Adapter<*>?): Boolean {
        if (adapter == null) {
            return true
        }
        if (adapter.itemCount == 0) {
            return true
        }
        return when (adapter) {
            is LightRoomViewPagerAdapter -> adapter.isDeviceListEmpty()
            else -> false
        }
    }

    /**
     * Looks up the dpcore single-column id first, then the wide-layout id. One helper therefore
     * works for all three inflated layouts. findStickyRecyclerView and findPager below use the
     * same fallback order.
     */
    fun findAppBarLayout(rootView: View) : AppBarLayout? {
        return rootView.findViewById<AppBarLayout>(DpcR.id.app_bar)
            ?: rootView.findViewById<AppBarLayout>(LightR.id.wide_app_bar)
    }

    fun findStickyRecyclerView(rootView: View) : RecyclerView? {
        return rootView.findViewById<RecyclerView>(DpcR.id.sticky_group)
            ?: rootView.findViewById<RecyclerView>(LightR.id.wide_sticky_group)
    }

    fun findPager(rootView: View) : ViewPager2? {
        return rootView.findViewById<ViewPager2>(DpcR.id.viewpager2)
            ?: rootView.findViewById<ViewPager2>(LightR.id.wide_viewpager2)
    }

    /**
     * The app bar is needed when the main extra column is visible and holds items, or when the
     * sticky header shows items. updateAppBarBehavior uses this result to decide whether to
     * collapse the app bar.
     */
    fun hasVisibleMainExtra(rootView: View): Boolean {
        val extraContainer = rootView.findViewById<View>(LightR.id.main_extra_container)
        val extraRecyclerView = rootView.findViewById<RecyclerView>(LightR.id.wide_main_extra_group)
        val hasExtraItems =
            extraContainer?.visibility == View.VISIBLE && (extraRecyclerView?.adapter?.itemCount ?: 0) > 0
        return hasExtraItems || hasDevicePanelHeaderItems(rootView)
    }

    /**
     * Mode defaults to SINGLE when no window profile exists. With a structured config, the
     * per-mode builder is used. Otherwise one plain RecyclerView holds every provider. Refresh is
     * enabled at the end through shouldEnableRefresh, so it stays off in triple mode.
     */
    override fun createContentView(): View {
        val layoutMode = LightHomeWindowMonitor.currentProfile?.layoutMode ?: LightHomeLayoutMode.SINGLE
        val baseLayout = buildPageLayoutProviders()
        val filteredLayout = baseLayout.copy(
            collapsedProviders = filterCollapsedProviders(
                collapsedProviders = baseLayout.collapsedProviders,
                layoutMode = layoutMode
            )
        )
        L.i(
            TAG,
            "initContentLayout mode=$layoutMode sticky=${getProviderName(filteredLayout.stickyProvider)} pages=${getProviderName(filteredLayout.pagesProvider)} collapsed=${describeProviders(filteredLayout.collapsedProviders)}"
        )
        val contentView = if (filteredLayout.hasStructuredConfig) {
            when (layoutMode) {
                LightHomeLayoutMode.SINGLE -> createSingleColumnLayout(filteredLayout)
                LightHomeLayoutMode.DOUBLE -> createDoubleColumnLayout(filteredLayout)
                LightHomeLayoutMode.TRIPLE -> createTripleColumnLayout(filteredLayout)
            }
        } else {
            RecyclerView(hostContext()!!).apply {
                initCollapsedList(this)
            }
        }
        swipeLayout()?.setRefreshEnabled(shouldEnableRefresh(true))
        return contentView
    }

    /**
     * Outside triple mode, the weather and selector providers are dropped; only
     * splitTripleLayoutProviders gives them a column. On TV the preset provider is also dropped.
     * For example, DOUBLE on TV with [scene, weather, preset] gives [scene]. Matching uses
     * getProviderName, so config names decide what is removed.
     */
    fun filterCollapsedProviders(
        collapsedProviders: List<AbstractDPCProvider>,
        layoutMode: LightHomeLayoutMode
    ): List<AbstractDPCProvider> {
        var filteredProviders = collapsedProviders
        if (layoutMode != LightHomeLayoutMode.TRIPLE) {
            filteredProviders = filteredProviders.filter {
                val name = getProviderName(it)
                name != "light_room_weather" && name != "light_room_selector"
            }
        }
        if (hostContext()?.let { LightHomeWindowMonitor.isTvUiMode(it) } == true) {
            filteredProviders = filteredProviders.filter { getProviderName(it) != "light_room_preset" }
        }
        return filteredProviders
    }

    /**
     * initStickyRoot runs before setupViewPager. Its pager refresh is posted, so it still sees the
     * adapter that setupViewPager assigns afterwards.
     */
    fun createSingleColumnLayout(baseLayout: PageLayoutProviders): View {
        val view = LayoutInflater.from(hostContext()).inflate(DpcR.layout.view_page_container, null, false)
        val rvCollapsed = view.findViewById<RecyclerView>(DpcR.id.collapsed_list)
        initCollapsedListWithProviders(rvCollapsed, baseLayout.collapsedProviders)
        initStickyRoot(view, baseLayout.stickyProvider)
        setupViewPager(view, baseLayout.pagesProvider)
        return view
    }

    /**
     * Returns false when there is no host context or the sticky header is disabled. Otherwise the
     * header container must be visible and the sticky list's adapter must have at least one item.
     */
    fun hasDevicePanelHeaderItems(rootView: View): Boolean {
        val context = hostContext() ?: return false
        if (!LightHomeUtil.isStickyHeaderEnabled(context)) {
            return false
        }
        val headerContainer = rootView.findViewById<View>(LightR.id.device_panel_header_container)
        val headerRecyclerView = findStickyRecyclerView(rootView)
        return headerContainer?.visibility == View.VISIBLE &&
            (headerRecyclerView?.adapter?.itemCount ?: 0) > 0
    }

    /**
     * Left and main columns share the width equally, and the right column gets weight 0 and is
     * hidden. The left column gets execution, scene and the remaining providers; the main extra
     * area gets only the preset provider.
     */
    fun createDoubleColumnLayout(baseLayout: PageLayoutProviders): View {
        val view = LayoutInflater.from(hostContext()).inflate(LightR.layout.light_home_wide_container, null, false)
        setColumnWeights(view)
        val doubleLayoutProviders = splitDoubleLayoutProviders(baseLayout.collapsedProviders)
        L.i(
            TAG,
            "initDoubleColumnLayout left=${describeProviders(doubleLayoutProviders.leftProviders)} mainExtra=${describeProviders(doubleLayoutProviders.mainExtraProviders)}"
        )
        val leftColumnContainer = view.findViewById<View>(LightR.id.left_column_container)
        val leftColumnList = view.findViewById<RecyclerView>(LightR.id.left_column_list)
        bindColumnProviders(
            containerView = leftColumnContainer,
            recyclerView = leftColumnList,
            providers = doubleLayoutProviders.leftProviders
        )
        val mainExtraContainer = view.findViewById<View>(LightR.id.main_extra_container)
        val mainExtraList = view.findViewById<RecyclerView>(LightR.id.wide_main_extra_group)
        bindColumnProviders(
            containerView = mainExtraContainer,
            recyclerView = mainExtraList,
            providers = doubleLayoutProviders.mainExtraProviders
        )
        val rightColumnContainer = view.findViewById<View>(LightR.id.right_column_container)
        rightColumnContainer.visibility = View.GONE
        initStickyRoot(view, baseLayout.stickyProvider)
        setupViewPager(view, baseLayout.pagesProvider)
        return view
    }

    /**
     * The left column never scrolls vertically. The center column scrolls only when not on TV.
     * Focus setup and triple styling run last, because they look up views and adapters created by
     * the steps above.
     */
    fun createTripleColumnLayout(baseLayout: PageLayoutProviders): View {
        val view = LayoutInflater.from(hostContext()).inflate(LightR.layout.light_home_triple_container, null, false)
        val columnLayoutProviders = splitTripleLayoutProviders(baseLayout.collapsedProviders)
        L.i(
            TAG,
            "initTripleColumnLayout left=${describeProviders(columnLayoutProviders.leftProviders)} center=${describeProviders(columnLayoutProviders.centerProviders)} mainExtra=${describeProviders(columnLayoutProviders.mainExtraProviders)}"
        )
        val leftColumnContainer = view.findViewById<View>(LightR.id.left_column_container)
        val leftColumnList = view.findViewById<RecyclerView>(LightR.id.left_column_list)
        bindColumnProviders(
            containerView = leftColumnContainer,
            recyclerView = leftColumnList,
            providers = columnLayoutProviders.leftProviders,
            allowVerticalScroll = false
        )
        val centerColumnContainer = view.findViewById<View>(LightR.id.center_column_container)
        val centerColumnList = view.findViewById<RecyclerView>(LightR.id.center_column_list)
        val isTvUiMode = hostContext()?.let { LightHomeWindowMonitor.isTvUiMode(it) } == true
        bindColumnProviders(
            containerView = centerColumnContainer,
            recyclerView = centerColumnList,
            providers = columnLayoutProviders.centerProviders,
            allowVerticalScroll = !isTvUiMode
        )
        val mainExtraContainer = view.findViewById<View>(LightR.id.main_extra_container)
        val mainExtraList = view.findViewById<RecyclerView>(LightR.id.wide_main_extra_group)
        bindColumnProviders(
            containerView = mainExtraContainer,
            recyclerView = mainExtraList,
            providers = columnLayoutProviders.mainExtraProviders
        )
        initStickyRoot(view, baseLayout.stickyProvider)
        setupViewPager(view, baseLayout.pagesProvider)
        TvHomeFocusPolicy.configureHomeFocus(view)
        applyTripleLayoutStyles(view)
        return view
    }

    /**
     * hasStructuredConfig is true whenever the template has a container config, even if no
     * provider matches the sticky or pages names.
     */
    data class PageLayoutProviders(
        val stickyProvider: AbstractDPCProvider?,
        val pagesProvider: AbstractDPCProvider?,
        val collapsedProviders: List<AbstractDPCProvider>,
        val hasStructuredConfig: Boolean
    )

    data class TripleLayoutProviders(
        val leftProviders: List<AbstractDPCProvider>,
        val centerProviders: List<AbstractDPCProvider>,
        val mainExtraProviders: List<AbstractDPCProvider>
    )

    data class DoubleLayoutProviders(
        val leftProviders: List<AbstractDPCProvider>,
        val mainExtraProviders: List<AbstractDPCProvider>
    )

    /**
     * Uses the provider's configured name, falls back to its class simple name, and returns the
     * text "null" for a null provider. The name-based split and filter helpers all match on this
     * value.
     */
    fun getProviderName(provider: AbstractDPCProvider?): String {
        return provider?.let { p ->
            providerConfigs()[p]?.name ?: p.javaClass.simpleName
        } ?: "null"
    }

    /**
     * Builds log text such as "[light_room_scene, light_room_execution]". An empty list gives
     * "[]".
     */
    fun describeProviders(providers: List<AbstractDPCProvider>): String {
        return if (providers.isEmpty()) "[]" else providers.joinToString(
            prefix = "[",
            postfix = "]"
        ) { provider -> getProviderName(provider) }
    }

    /**
     * With no providers, the container is hidden and the adapter cleared, and no observer is
     * registered. Otherwise the list gets a layout manager and decoration chosen by mode and list
     * id, a ConcatAdapter of the provider adapters, and an observer that hides the container
     * whenever the adapter has no items.
     */
    fun bindColumnProviders(
        containerView: View,
        recyclerView: RecyclerView,
        providers: List<AbstractDPCProvider>,
        allowVerticalScroll: Boolean = true
    ) {
        if (providers.isEmpty()) {
            containerView.visibility = View.GONE
            recyclerView.adapter = null
            return
        }
        val isTripleColumnLayout = LightHomeWindowMonitor.currentProfile?.layoutMode == LightHomeLayoutMode.TRIPLE
        val isDoubleColumnLayout = LightHomeWindowMonitor.currentProfile?.layoutMode == LightHomeLayoutMode.DOUBLE
        val isTvUiMode = hostContext()?.let { LightHomeWindowMonitor.isTvUiMode(it) } == true
        val isTvTripleLayout = isTripleColumnLayout && isTvUiMode
        // TvCenterColumnLayoutManager, with the TV item spacing, is used only on TV for the
        // triple-layout center list and the double-layout left list. Every other list gets a
        // linear manager that scrolls vertically only if allowVerticalScroll allows it.
        recyclerView.layoutManager = if (
            isTvUiMode && (isTvTripleLayout && recyclerView.id == LightR.id.center_column_list ||
                isDoubleColumnLayout && recyclerView.id == LightR.id.left_column_list)
        ) {
            TvCenterColumnLayoutManager(
                hostContext()!!,
                dimenToPx(BaseR.dimen.tv_column_item_space)
            )
        } else {
            object : LinearLayoutManager(hostContext()!!) {
                override fun canScrollVertically(): Boolean =
                    allowVerticalScroll && super.canScrollVertically()
            }
        }
        recyclerView.itemAnimator = null
        // TV columns laid out by TvCenterColumnLayoutManager, and the TV triple left column, get no decoration
        val skipDecoration = isTvUiMode &&
            (isTvTripleLayout && (recyclerView.id == LightR.id.center_column_list ||
                recyclerView.id == LightR.id.left_column_list) ||
                isDoubleColumnLayout && recyclerView.id == LightR.id.left_column_list)
        if (!skipDecoration) {
            // Triple layouts use the column spacing; TV triple uses the TV vertical spacing
            // variant. Double and single layouts use the default decoration.
            val decoration = when {
                isTvTripleLayout -> LightRoomItemDecoration(
                    ThemeR.dimen.column_item_horizontal_space,
                    ThemeR.dimen.tv_column_item_vertical_space
                )
                isTripleColumnLayout -> LightRoomItemDecoration(
                    ThemeR.dimen.column_item_horizontal_space,
                    ThemeR.dimen.column_item_vertical_space
                )
                else -> LightRoomItemDecoration()
            }
            recyclerView.addItemDecoration(decoration)
        }
        val concatAdapter = ConcatAdapter(createAdapters(providers))
        recyclerView.adapter = concatAdapter
        bindProviders(providers, recyclerView)
        val view = containerView
        // When the center column's item count changes, the column heights are resynced on the
        // sticky root's queue, because the center list must match the left column's height.
        val updateVisibility = {
            view.visibility = if (concatAdapter.itemCount > 0) View.VISIBLE else View.GONE
            if (recyclerView.id == LightR.id.center_column_list) {
                stickyRootView?.let { root ->
                    root.post { syncColumnHeights(root) }
                }
            }
        }
        concatAdapter.registerAdapterDataObserver(
            object : RecyclerView.AdapterDataObserver() {
                override fun onChanged() = updateVisibility()
                override fun onItemRangeInserted(positionStart: Int, itemCount: Int) = updateVisibility()
                override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) = updateVisibility()
            }
        )
        // Called once at once, so the container's visibility is right before any adapter change
        // arrives.
        updateVisibility()
    }

    /**
     * The header is shown only when a provider exists and LightHomeUtil enables sticky headers.
     * Each call wraps the provider's adapter in a new ConcatAdapter and records it in
     * providerBindings, so provider updates reach this list. The hide path removes that binding.
     * The app bar is updated afterwards, because hasVisibleMainExtra depends on the header's new
     * visibility.
     */
    fun bindStickyRoot(rootView: View, stickProvider: AbstractDPCProvider?) {
        val stickyRecyclerView = findStickyRecyclerView(rootView) ?: return
        val headerContainer = rootView.findViewById<View>(LightR.id.device_panel_header_container)
        val showSticky = stickProvider != null && LightHomeUtil.isStickyHeaderEnabled(hostContext())
        if (showSticky) {
            headerContainer?.visibility = View.VISIBLE
            stickyRecyclerView.visibility = View.VISIBLE
            val concatAdapter = ConcatAdapter(providerAdapters()[stickProvider!!] as RecyclerView.Adapter<*>?)
            stickyRecyclerView.adapter = concatAdapter
            providerBindings()[stickProvider] = Pair(concatAdapter, stickyRecyclerView)
            findAppBarLayout(rootView)?.visibility = View.VISIBLE
        } else {
            stickyRecyclerView.adapter = null
            stickyRecyclerView.visibility = View.GONE
            headerContainer?.visibility = View.GONE
            stickProvider?.let { providerBindings().remove(it) }
        }
        updateAppBarBehavior(rootView)
        // After the header changes, the pager adapter is refreshed and the column heights
        // resynced. The work is posted so it runs after the adapter swap and the visibility
        // changes above have been queued.
        val refreshPages = {
            findPager(rootView)?.adapter?.notifyDataSetChanged()
            syncColumnHeights(rootView)
        }
        if (showSticky && headerContainer != null) {
            headerContainer.post { refreshPages() }
        } else {
            rootView.post { refreshPages() }
        }
    }

    /**
     * Execution comes first, then scene, then every other provider except preset, in its original
     * order; the preset goes to the main extra area. For example, [preset, foo, scene] gives left
     * [scene, foo] and mainExtra [preset].
     */
    fun splitDoubleLayoutProviders(collapsedProviders: List<AbstractDPCProvider>): DoubleLayoutProviders {
        val sceneProvider = collapsedProviders.find { getProviderName(it) == "light_room_scene" }
        val executionProvider = collapsedProviders.find { getProviderName(it) == "light_room_execution" }
        val presetTitleProvider = collapsedProviders.find { getProviderName(it) == "light_room_preset" }

        val excludedProviders = listOfNotNull(sceneProvider, executionProvider, presetTitleProvider)
        val remainingProviders = collapsedProviders.filterNot { it in excludedProviders }
        var leftProviders: List<AbstractDPCProvider> = buildList {
            executionProvider?.let { add(it) }
            sceneProvider?.let { add(it) }
            addAll(remainingProviders)
        }
        if (leftProviders.isEmpty()) {
            leftProviders = collapsedProviders.filterNot { it == presetTitleProvider }
        }

        return DoubleLayoutProviders(
            leftProviders = leftProviders,
            mainExtraProviders = listOfNotNull(presetTitleProvider)
        )
    }

    /**
     * Sticky and pages providers are found by exact, case-sensitive name matches against the
     * config's "sticky" and "pages" keys. If several configs share a name, the last one iterated
     * wins. An empty name matches nothing.
     */
    fun buildPageLayoutProviders(): PageLayoutProviders {
        dslTemplate()?.container?.config?.let { json ->
            val stickyName = json.getString("sticky").orEmpty()
            val pagesName = json.getString("pages").orEmpty()

            var stickyProvider: AbstractDPCProvider? = null
            var pagesProvider: AbstractDPCProvider? = null

            providerConfigs().forEach { entry ->
                if (stickyName.isNotEmpty() && entry.value.name.equals(stickyName, ignoreCase = false)) {
                    stickyProvider = entry.key
                }
                if (pagesName.isNotEmpty() && entry.value.name.equals(pagesName, ignoreCase = false)) {
                    pagesProvider = entry.key
                }
            }

            // The chosen providers are removed from the shared providerList, so later callers of
            // providerList no longer see them as ordinary list items.
            stickyProvider?.let { providerList().remove(it) }
            pagesProvider?.let { providerList().remove(it) }

            val collapsedProviders = providerList().filterNot { it == stickyProvider || it == pagesProvider }.toList()

            return PageLayoutProviders(
                stickyProvider = stickyProvider,
                pagesProvider = pagesProvider,
                collapsedProviders = collapsedProviders,
                hasStructuredConfig = true
            )
        }

        // Without a container config, every provider goes into one list and no sticky or pages
        // provider is picked.
        return PageLayoutProviders(
            stickyProvider = null,
            pagesProvider = null,
            collapsedProviders = providerList().toList(),
            hasStructuredConfig = false
        )
    }

    /**
     * Gets the shared ViewPager2DataSource and subscribes to tab data loads. onDetach removes the
     * subscription before calling super, so the listener and its captured views are not kept after
     * detach.
     */
    override fun onAttach(fragment: Fragment) {
        super.onAttach(fragment)
        dataSource = dataSources().get(
            ViewPager2DataSource::class.java,
        )
        LightTabDataManager.addListener(deviceTabDataListener)
    }

    override fun onDetach() {
        LightTabDataManager.removeListener(deviceTabDataListener)
        super.onDetach()
    }

    /**
     * Example outside TV: [weather, scene, foo, selector, preset, execution] gives left [weather,
     * selector], center [execution, scene, foo] and mainExtra [preset]. On TV, weather is left out
     * of the left column and is also excluded from center, so it is not placed anywhere.
     */
    fun splitTripleLayoutProviders(collapsedProviders: List<AbstractDPCProvider>): TripleLayoutProviders {
        val isTvUiMode = hostContext()?.let { LightHomeWindowMonitor.isTvUiMode(it) } == true
        val weatherProvider = collapsedProviders.find { getProviderName(it) == "light_room_weather" }
        val lightRoomSelectorProvider =
            collapsedProviders.find { getProviderName(it) == "light_room_selector" }
        val sceneProvider = collapsedProviders.find { getProviderName(it) == "light_room_scene" }
        val executionProvider = collapsedProviders.find { getProviderName(it) == "light_room_execution" }
        val presetTitleProvider = collapsedProviders.find { getProviderName(it) == "light_room_preset" }

        val leftProviders = if (isTvUiMode) {
            listOfNotNull(lightRoomSelectorProvider)
        } else {
            listOfNotNull(weatherProvider, lightRoomSelectorProvider)
        }
        val centerProviders = listOfNotNull(executionProvider, sceneProvider) +
            collapsedProviders.filterNot { it == weatherProvider || it == lightRoomSelectorProvider || it == sceneProvider || it == executionProvider || it == presetTitleProvider }
        return TripleLayoutProviders(
            leftProviders = leftProviders,
            centerProviders = centerProviders,
            mainExtraProviders = listOfNotNull(presetTitleProvider)
        )
    }

    /**
     * Uses the left container's measured height minus its vertical padding, clamped at 0. For
     * example, height 800 with 16 top and 16 bottom padding gives 768. If the container is missing
     * or not yet measured, the left list's height is used, and 0 when there is neither.
     */
    fun getLeftColumnHeight(rootView: View): Int {
        val leftColumnContainer = rootView.findViewById<View>(LightR.id.left_column_container)
        if (leftColumnContainer != null && leftColumnContainer.height > 0) {
            val verticalPadding = leftColumnContainer.paddingTop + leftColumnContainer.paddingBottom
            return (leftColumnContainer.height - verticalPadding).coerceAtLeast(0)
        }
        val leftColumnList = rootView.findViewById<RecyclerView>(LightR.id.left_column_list)
        return leftColumnList?.height?.coerceAtLeast(0) ?: 0
    }

    /**
     * Scrolls only when the list has items; an empty or adapterless list is left alone.
     */
    fun scrollListToTop(recyclerView: RecyclerView?) {
        recyclerView ?: return
        if ((recyclerView.adapter?.itemCount ?: 0) > 0) {
            recyclerView.layoutManager?.scrollToPosition(0)
        }
    }

    /**
     * Does nothing unless the view's params are LinearLayout params. Assigning the params back
     * makes the new weight take effect in the next layout.
     */
    fun setLinearWeight(view: View, weight: Float) {
        val params = view.layoutParams as? LinearLayout.LayoutParams ?: return
        params.weight = weight
        view.layoutParams = params
    }

    /**
     * Triple layout always returns false. For example, in DOUBLE mode a true input stays true,
     * while in TRIPLE it becomes false.
     */
    fun shouldEnableRefresh(baseRefreshEnable: Boolean): Boolean {
        return baseRefreshEnable && LightHomeWindowMonitor.currentProfile?.layoutMode != LightHomeLayoutMode.TRIPLE
    }

    /**
     * When nothing needs the app bar, it is hidden and its offset reset to 0. The panel's
     * scrolling behavior and top margin are then removed, so content starts at the top of the
     * coordinator. When the app bar is needed, ScrollingViewBehavior is added only if no behavior
     * is set, so an existing behavior is kept.
     */
    fun updateAppBarBehavior(rootView: View) {
        val appBarLayout = findAppBarLayout(rootView) ?: return
        val panelContainer = rootView.findViewById<View>(LightR.id.device_panel_content_container)
        val coordinatorLayout = panelContainer?.parent as? CoordinatorLayout
        if (!hasVisibleMainExtra(rootView)) {
            appBarLayout.visibility = View.GONE
            (appBarLayout.layoutParams as? CoordinatorLayout.LayoutParams)
                ?.behavior
                ?.let { behavior ->
                    (behavior as? AppBarLayout.Behavior)?.setTopAndBottomOffset(0)
                }
            if (panelContainer != null) {
                (panelContainer.layoutParams as? CoordinatorLayout.LayoutParams)?.let { params ->
                    params.behavior = null
                    params.topMargin = 0
                    panelContainer.layoutParams = params
                }
            }
            coordinatorLayout?.requestLayout()
        } else {
            appBarLayout.visibility = View.VISIBLE
            if (panelContainer != null) {
                val contentParams = panelContainer.layoutParams as? CoordinatorLayout.LayoutParams
                if (contentParams != null && contentParams.behavior == null) {
                    contentParams.behavior = AppBarLayout.ScrollingViewBehavior()
                    panelContainer.layoutParams = contentParams
                }
            }
        }
    }

    /**
     * Applies only on TV in double or triple mode. In triple mode the panel background is hidden
     * and the overlay made transparent; in double mode the background view gets the column
     * background, clipped to its outline.
     */
    fun applyEmptyPanelStyle(emptyView: View, isTripleColumnLayout: Boolean) {
        val context = hostContext() ?: return
        if (!LightHomeWindowMonitor.isTvUiMode(context)) {
            return
        }
        val layoutMode = LightHomeWindowMonitor.currentProfile?.layoutMode
        if (layoutMode != LightHomeLayoutMode.TRIPLE && layoutMode != LightHomeLayoutMode.DOUBLE) {
            return
        }
        val bgView = emptyView.findViewById<View>(LightR.id.empty_panel_bg)
        if (isTripleColumnLayout) {
            bgView?.visibility = View.GONE
            emptyView.setBackgroundColor(android.graphics.Color.TRANSPARENT)
        } else {
            val background = TvHomePanelStyle.getColumnBackground(emptyView.context)
            bgView?.background = background
            bgView?.outlineProvider = ViewOutlineProvider.BACKGROUND
            bgView?.setClipToOutline(true)
        }

        // 置顶空面板内容
        emptyView.findViewById<View>(LightR.id.rl_empty)?.let { content ->
            content.elevation = 1f
            content.translationZ = 1f
        }
    }

    /**
     * Applies only on TV triple, and only when a center list exists. The left and right columns
     * get the column background clipped to their outline. The center container is left unstyled.
     * Layout listeners that resync column heights are attached to both containers and both lists.
     */
    fun applyTripleLayoutStyles(rootView: View) {
        val context = hostContext() ?: return
        if (!LightHomeWindowMonitor.isTvUiMode(context)) {
            return
        }
        if (LightHomeWindowMonitor.currentProfile?.layoutMode != LightHomeLayoutMode.TRIPLE) {
            return
        }
        val centerColumnList = rootView.findViewById<RecyclerView>(LightR.id.center_column_list) ?: return
        val leftColumnList = rootView.findViewById<RecyclerView>(LightR.id.left_column_list)
        if (leftColumnList != null) {
            leftColumnList.clipToPadding = false
            leftColumnList.clipChildren = false
        }
        val leftColumnContainer = rootView.findViewById<View>(LightR.id.left_column_container)
        if (leftColumnContainer != null) {
            (leftColumnContainer as? ViewGroup)?.clipChildren = true
            leftColumnContainer.background = TvHomePanelStyle.getColumnBackground(rootView.context)
            leftColumnContainer.outlineProvider = ViewOutlineProvider.BACKGROUND
            leftColumnContainer.setClipToOutline(true)
            // The tag guards against registering the listener twice, so repeated calls do not
            // stack listeners. Each view uses its own marker text.
            if (leftColumnContainer.tag != "tv_triple_align_left_container_listener") {
                leftColumnContainer.tag = "tv_triple_align_left_container_listener"
                leftColumnContainer.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
                    syncColumnHeights(rootView)
                }
            }
        }
        val rightColumnContainer = rootView.findViewById<ViewGroup>(LightR.id.right_column_container)
        if (rightColumnContainer != null) {
            rightColumnContainer.clipChildren = true
            rightColumnContainer.background = TvHomePanelStyle.getColumnBackground(rootView.context)
            rightColumnContainer.outlineProvider = ViewOutlineProvider.BACKGROUND
            rightColumnContainer.setClipToOutline(true)
            // 内层视图铺满容器
            val innerConstraintLayout = rightColumnContainer.getChildAt(0)
            (innerConstraintLayout?.layoutParams as? FrameLayout.LayoutParams)?.let { params ->
                params.gravity = Gravity.TOP
                params.height = ViewGroup.LayoutParams.MATCH_PARENT
                innerConstraintLayout.layoutParams = params
            }
        }
        centerColumnList.isNestedScrollingEnabled = false
        centerColumnList.clipToPadding = false
        val centerColumnContainer = rootView.findViewById<View>(LightR.id.center_column_container)
        if (centerColumnContainer != null) {
            (centerColumnContainer as? ViewGroup)?.clipChildren = true
            centerColumnContainer.background = null
            centerColumnContainer.setClipToOutline(false)
            if (centerColumnContainer.tag != "tv_triple_align_center_container_listener") {
                centerColumnContainer.tag = "tv_triple_align_center_container_listener"
                centerColumnContainer.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
                    syncColumnHeights(rootView)
                }
            }
        }
        if (centerColumnList.tag != "tv_triple_align_listener") {
            centerColumnList.tag = "tv_triple_align_listener"
            centerColumnList.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
                syncColumnHeights(rootView)
            }
        }
        rootView.findViewById<RecyclerView>(LightR.id.left_column_list)?.let { list ->
            if (list.tag != "tv_triple_align_left_listener") {
                list.tag = "tv_triple_align_left_listener"
                list.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
                    syncColumnHeights(rootView)
                }
            }
        }
        // Posted so the first resync runs after the views have been measured.
        rootView.post {
            syncColumnHeights(rootView)
        }
    }

    /**
     * Applies only on TV triple. The target is the left column's content height. The center list
     * and every currently attached left-list child are set to that height, and the right column's
     * first child is set to MATCH_PARENT. Children attached later are adjusted when a layout
     * listener calls this again.
     */
    fun syncColumnHeights(rootView: View) {
        val context = hostContext() ?: return
        if (!LightHomeWindowMonitor.isTvUiMode(context)) {
            return
        }
        if (LightHomeWindowMonitor.currentProfile?.layoutMode != LightHomeLayoutMode.TRIPLE) {
            return
        }
        val leftColumnList = rootView.findViewById<RecyclerView>(LightR.id.left_column_list) ?: return
        val centerColumnList = rootView.findViewById<RecyclerView>(LightR.id.center_column_list) ?: return
        val targetHeight = getLeftColumnHeight(rootView)
        if (targetHeight <= 0) {
            return
        }
        val centerParams = centerColumnList.layoutParams as? FrameLayout.LayoutParams
        // Params are reassigned only when the height differs. Setting layoutParams requests a new
        // layout, which fires the layout listeners that call this method, so without the check the
        // resync would loop.
        if (centerParams != null && centerParams.height != targetHeight) {
            centerParams.height = targetHeight
            centerParams.gravity = Gravity.TOP
            centerColumnList.layoutParams = centerParams
        }
        centerColumnList.isNestedScrollingEnabled = false
        for (index in 0 until leftColumnList.childCount) {
            val child = leftColumnList.getChildAt(index)
            val lp = child.layoutParams
            if (lp != null && lp.height != targetHeight) {
                lp.height = targetHeight
                child.layoutParams = lp
            }
        }

        // The right column and its first child are optional; without them the method stops after
        // the center and left columns.
        val mainColumnContactView = rootView.findViewById<ViewGroup>(LightR.id.right_column_container) ?: return
        val grandSonView = mainColumnContactView.getChildAt(0) ?: return
        val isTvTripleLayout = hostContext()?.let { LightHomeWindowMonitor.isTvUiMode(it) } == true &&
            LightHomeWindowMonitor.currentProfile?.layoutMode == LightHomeLayoutMode.TRIPLE
        if (isTvTripleLayout) {
            val grandSonViewParams = grandSonView.layoutParams as? FrameLayout.LayoutParams
            if (grandSonViewParams != null && grandSonViewParams.height != ViewGroup.LayoutParams.MATCH_PARENT) {
                grandSonViewParams.height = ViewGroup.LayoutParams.MATCH_PARENT
                grandSonViewParams.gravity = Gravity.TOP
                grandSonView.layoutParams = grandSonViewParams
            }
        } else {
            val grandSonViewParams = grandSonView.layoutParams as? FrameLayout.LayoutParams
            if (grandSonViewParams != null && grandSonViewParams.height != targetHeight) {
                grandSonViewParams.height = targetHeight
                grandSonViewParams.gravity = Gravity.TOP
                grandSonView.layoutParams = grandSonViewParams
            }
            centerColumnList.requestLayout()
        }
    }

    /**
     * Left and main columns split the width 1:1, and the right column gets weight 0.
     */
    fun setColumnWeights(rootView: View) {
        val leftColumnContainer = rootView.findViewById<View>(LightR.id.left_column_container)
        val mainColumnContainer = rootView.findViewById<View>(LightR.id.main_column_container)
        val rightColumnContainer = rootView.findViewById<View>(LightR.id.right_column_container)
        setLinearWeight(leftColumnContainer, 1f)
        setLinearWeight(mainColumnContainer, 1f)
        setLinearWeight(rightColumnContainer, 0f)
    }

    /**
     * After the base refresh, the sticky header is rebound so it reflects the current sticky
     * setting. Then the page scrolls to its top.
     */
    override fun onRefresh() {
        super.onRefresh()
        stickyRootView?.let { rootView ->
            bindStickyRoot(rootView, stickyProvider)
        }
        scrollToTop()
    }

    /**
     * Scrolls each column list to its first item and resets the app bar offset to 0. It then
     * scrolls every nested RecyclerView inside the current pager page back to the start. The cast
     * on the app bar's params throws if they are not CoordinatorLayout params.
     */
    override fun scrollToTop() {
        contentRoot()?.findViewById<RecyclerView?>(LightR.id.left_column_list)?.let { scrollListToTop(it) }
        contentRoot()?.findViewById<RecyclerView?>(LightR.id.center_column_list)?.let { scrollListToTop(it) }
        contentRoot()?.findViewById<RecyclerView?>(LightR.id.right_column_list)?.let { scrollListToTop(it) }
        val currentRootView = contentRoot() ?: return
        val appBarLayout = findAppBarLayout(currentRootView) ?: return
        val layoutParams = appBarLayout.layoutParams as CoordinatorLayout.LayoutParams
        val behavior = layoutParams.behavior
        if (behavior is AppBarLayout.Behavior) {
            if (behavior.topAndBottomOffset != 0) {
                behavior.setTopAndBottomOffset(0)
            }
        }
        val contentRecyclerView = contentRoot()?.let { findPager(it) } ?: return
        if (contentRecyclerView.childCount <= 0) {
            return
        }
        // Relies on ViewPager2 holding its internal RecyclerView as its first child; the current
        // page view is then looked up by adapter position in that list.
        val contentRv = contentRecyclerView.getChildAt(0) as RecyclerView
        val currentItem = contentRecyclerView.currentItem
        L.e(TAG, "viewPage2 current: $currentItem")
        val linearLayoutManager = contentRv.layoutManager as? LinearLayoutManager ?: return
        val view = linearLayoutManager.findViewByPosition(currentItem) ?: return
        ViewUtils.findRecyclerViews(view).forEach {
            it.layoutManager?.scrollToPosition(0)
        }
        // Refresh is switched back on after scrolling, still subject to the triple-layout rule in
        // shouldEnableRefresh.
        swipeLayout()?.setRefreshEnabled(shouldEnableRefresh(true))
    }

    companion object {
        private const val TAG = "LightRoomDSLFragment"
    }
}
