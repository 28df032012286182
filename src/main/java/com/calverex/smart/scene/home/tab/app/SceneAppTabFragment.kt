/*
 * Shows one scrollable grid with four sections in a fixed order: the user's app chat items, a
 * single empty-state block, a recommendation title and template cards, all joined through a
 * ConcatAdapter. View-model flows are collected while the view is started. Their handlers cache
 * the latest lists and a loading flag, then call submitLists, which pushes everything to the
 * adapters and refreshes the span and decoration caches. The swipe layout sends pull-to-refresh
 * and load-more into the view model and mirrors its flags. Failed items get a floating delete
 * menu, which closes whenever the app list changes or the content moves vertically.
 */
package com.calverex.smart.scene.home.tab.app

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.api.router.UrlRouter
import com.calverex.smart.scene.business.util.PadWrapperUtil
import com.calverex.smart.scene.business.util.UIUtil
import com.calverex.smart.scene.home.R
import com.calverex.smart.scene.home.optimize.EmptyAdapter
import com.calverex.smart.scene.home.optimize.OnSceneAddClickListener
import com.calverex.smart.scene.home.optimize.SceneEmptyLayoutHelper
import com.calverex.smart.scene.home.tab.app.bean.AppChatItem
import com.calverex.smart.scene.home.tab.app.bean.AppTemplateItem
import com.calverex.smart.scene.home.tab.app.bean.SceneAppListRsp
import com.calverex.smart.scene.home.tab.app.bean.SceneAppTemplateListRsp
import com.calverex.smart.scene.home.tab.app.bean.isCompleted
import com.calverex.smart.scene.home.tab.app.bean.isFailed
import com.calverex.smart.scene.model.result.Result
import com.calverex.smart.uispecs.component.SwipeToLoadLayout
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch

@AndroidEntryPoint
class SceneAppTabFragment : Hilt_SceneAppTabFragment() {
    /**
     * Scoped to the fragment rather than its view, so its state outlives view recreation, while
     * the view-bound fields below are cleared in onDestroyView.
     */
    private val viewModel: SceneAppViewModel by viewModels()

    /**
     * View and adapter references exist only between onViewCreated and onDestroyView; every use
     * goes through a null check so late callbacks become no-ops.
     */
    private var recyclerView: RecyclerView? = null
    private var swipeLayout: SwipeToLoadLayout? = null
    private var appAdapter: SceneAppAdapter? = null
    private var recommendTitleAdapter: RecommendTitleAdapter? = null
    private var templateAdapter: SceneAppTemplateAdapter? = null
    private var emptyAdapter: EmptyAdapter? = null
    private var concatAdapter: ConcatAdapter? = null
    private var floatMenu: SceneAppFloatMenu? = null
    private var targetView: View? = null
    /**
     * Latest lists received from the view model; submitLists reads both together so each adapter
     * update reflects the full state.
     */
    private var appChatItems: List<AppChatItem> = emptyList()
    private var templateItems: List<AppTemplateItem> = emptyList()
    /**
     * Starts true so the empty state is not shown before the first app-list result arrives; it is
     * cleared by an error, a non-empty success, or the request finishing with an empty list.
     */
    private var appListLoading: Boolean = true

    // Dismisses the open menu when the content moves vertically
    private val layoutChangeListener =
        View.OnLayoutChangeListener { view, _, top, _, _, _, oldTop, _, _ ->
            if (top != oldTop && floatMenu != null) {
                // Deferred with post so the menu's window is dismissed after the current layout
                // pass, not from inside the layout callback.
                view.post { dismissFloatMenu() }
            }
        }

    /**
     * Any change in the app adapter's data closes the menu, because its anchor item may have moved
     * or been rebound.
     */
    private val appListChangeObserver = object : RecyclerView.AdapterDataObserver() {
        override fun onChanged() = dismissFloatMenu()

        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) = dismissFloatMenu()

        override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) = dismissFloatMenu()

        override fun onItemRangeChanged(positionStart: Int, itemCount: Int) = dismissFloatMenu()

        override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) = dismissFloatMenu()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.scene_app_tab_fragment, container, false)
    }

    /**
     * Tears down in dependency order: the menu closes first, the RecyclerView drops its adapter,
     * then listeners and the observer are removed while their targets are still referenced, and
     * only then are fields nulled.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        dismissFloatMenu()
        recyclerView?.adapter = null
        recyclerView = null
        targetView?.removeOnLayoutChangeListener(layoutChangeListener)
        targetView = null
        swipeLayout = null
        appAdapter?.unregisterAdapterDataObserver(appListChangeObserver)
        appAdapter = null
        recommendTitleAdapter = null
        templateAdapter = null
        emptyAdapter = null
        concatAdapter = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The content is inflated separately and set as the swipe layout's target, so the swipe
        // layout moves that view while the header is pulled.
        val refreshLayout = view.findViewById<SwipeToLoadLayout>(com.calverex.smart.uispecs.R.id.Z0)
        swipeLayout = refreshLayout
        val target = LayoutInflater.from(requireContext())
            .inflate(R.layout.scene_app_tab_fragment_content, refreshLayout, false)
        refreshLayout.addView(target)
        refreshLayout.setTargetView(target)
        targetView = target
        // Lets a vertical shift of the content, such as a header drag, close any open menu.
        target.addOnLayoutChangeListener(layoutChangeListener)
        // Load-more starts disabled; the hasMore and loadingMore collectors turn it on when more
        // pages exist.
        refreshLayout.setLoadMoreEnabled(false)
        refreshLayout.setRefreshFinalDragOffset(DEFAULT_REFRESH_RELEASE_OFFSET)
        refreshLayout.setOnRefreshListener {
            viewModel.refresh()
        }
        refreshLayout.setOnLoadMoreListener {
            viewModel.loadMore()
        }
        val recyclerView = target.findViewById<RecyclerView>(R.id.n0)

        val screenHorizontalSpacing = UIUtil.dp2px(requireContext(), APP_SCREEN_HORIZONTAL_SPACING_DP)
        val gridItemSpacingHorizontal = UIUtil.dp2px(requireContext(), APP_GRID_ITEM_SPACING_HORIZONTAL_DP)
        // Counts are passed as lambdas, so the decoration reads the current section sizes on each
        // pass instead of values captured here.
        recyclerView.addItemDecoration(
            AppGridItemDecoration(
                screenHorizontalSpacing,
                gridItemSpacingHorizontal,
                APP_GRID_SPAN_COUNT_PAD,
                { appAdapter?.itemCount ?: 0 },
                { emptyAdapter?.itemCount ?: 0 },
                { recommendTitleAdapter?.itemCount ?: 0 }
            )
        )
        // Rechecks the column count on every layout change; updateSpanCount returns early when the
        // count is unchanged.
        recyclerView.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
            updateSpanCount()
        }
        this.recyclerView = recyclerView

        val adapter = SceneAppAdapter(
            onCardClick = ::onAppCardClick,
            onEditClick = ::onAppEditClick
        )
        // The observer is registered on the app adapter only, so template updates do not close the
        // menu.
        adapter.registerAdapterDataObserver(appListChangeObserver)
        appAdapter = adapter
        recommendTitleAdapter = RecommendTitleAdapter()
        templateAdapter = SceneAppTemplateAdapter(
            onCardClick = ::onTemplateCardClick
        )
        val addClickListener = object : OnSceneAddClickListener {
            override fun onAddClick() {
                VibeCodingRoute.openCreate(requireContext())
            }
        }
        // When the empty view is attached, its size is set there, because the posted call in
        // submitLists can run before its view holder exists.
        val emptyAttachListener = object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                updateEmptyLayout()
            }

            override fun onViewDetachedFromWindow(v: View) = Unit
        }
        emptyAdapter = EmptyAdapter(
            addListener = addClickListener,
            onAttachStateChangeListener = emptyAttachListener,
            type = 3
        )
        // This add order fixes adapter positions: apps come first, so the empty view sits at
        // position 0 only when there are no apps. The span lookup and updateEmptyLayout rely on
        // this order.
        val concat = ConcatAdapter()
        appAdapter?.let { concat.addAdapter(it) }
        emptyAdapter?.let { concat.addAdapter(it) }
        recommendTitleAdapter?.let { concat.addAdapter(it) }
        templateAdapter?.let { concat.addAdapter(it) }
        concatAdapter = concat

        val spanCount = getSpanCount()
        val layoutManager = GridLayoutManager(requireContext(), spanCount).apply {
            spanSizeLookup = createSpanSizeLookup(spanCount)
        }
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = concat
        observeViewModel()
    }

    private fun observeViewModel() {
        // repeatOnLifecycle cancels these collectors on stop and restarts them on start. Each flow
        // runs in its own child coroutine, so a slow collector does not block the others.
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    viewModel.appListState().collect { state ->
                        handleAppListState(state)
                    }
                }
                launch {
                    viewModel.inFlight().collect { isInFlight ->
                        updateInFlightState(isInFlight)
                    }
                }
                launch {
                    viewModel.templateListState().collect { state ->
                        handleTemplateListState(state)
                    }
                }
                launch {
                    viewModel.refreshing().collect { refreshing ->
                        swipeLayout?.setRefreshing(refreshing)
                    }
                }
                launch {
                    viewModel.loadingMore().collect { loadingMore ->
                        swipeLayout?.setLoadingMore(loadingMore)
                        // When a load-more ends, the current hasMore value is applied, because the
                        // hasMore collector skips disabling during a load.
                        if (!loadingMore) {
                            swipeLayout?.setLoadMoreEnabled(viewModel.hasMore().value)
                        }
                    }
                }
                launch {
                    viewModel.hasMore().collect { hasMore ->
                        swipeLayout?.let { layout ->
                            if (hasMore || !layout.isLoadingMore) {
                                layout.setLoadMoreEnabled(hasMore)
                            }
                        }
                    }
                }
                launch {
                    viewModel.actionResult().collect { result ->
                        handleActionResult(result)
                    }
                }
            }
        }
    }

    private fun handleAppListState(state: Result<SceneAppListRsp>) {
        when (state) {
            Result.Loading -> appListLoading = true
            is Result.Success -> {
                // Recorded before replacing the list, to detect the transition from no apps to
                // some apps.
                val appsWereEmpty = appChatItems.isEmpty()
                appChatItems = state.data?.list ?: emptyList()
                // An empty success while the request is still in flight keeps the loading flag
                // set, so the empty state does not flash; updateInFlightState clears it when the
                // request ends.
                if (appChatItems.isNotEmpty() || !viewModel.inFlight().value) {
                    appListLoading = false
                }
                L.i(SCENE_APP_TAG, "app list state: Success, size=${appChatItems.size}")
                submitLists()
                if (appsWereEmpty && appChatItems.isNotEmpty()) {
                    // Posted so the scroll runs after the new items are laid out, which brings the
                    // newly added apps into view at the top.
                    recyclerView?.post {
                        recyclerView?.scrollToPosition(0)
                    }
                }
            }
            is Result.Error -> {
                L.e(SCENE_APP_TAG, "app list state: Error", state.exception)
                // An error is shown as the empty state, since the list becomes empty and loading
                // is false.
                appListLoading = false
                appChatItems = emptyList()
                submitLists()
            }
        }
    }

    private fun updateInFlightState(isInFlight: Boolean) {
        // Covers the case left open in handleAppListState: the request ends with no apps, so the
        // empty state can now appear.
        if (!isInFlight && appChatItems.isEmpty() && appListLoading) {
            appListLoading = false
            submitLists()
        }
    }

    private fun handleTemplateListState(state: Result<SceneAppTemplateListRsp>) {
        when (state) {
            Result.Loading -> Unit
            is Result.Success -> {
                templateItems = state.data?.list ?: emptyList()
                L.i(SCENE_APP_TAG, "template state: Success, size=${templateItems.size}")
                submitLists()
            }
            is Result.Error -> {
                L.e(SCENE_APP_TAG, "template state: Error", state.exception)
                templateItems = emptyList()
                submitLists()
            }
        }
    }

    private fun submitLists() {
        // Returns without a view; the cached lists stay and are pushed on the next emission.
        val currentRecyclerView = recyclerView ?: return
        val currentAppList = appChatItems
        val currentTemplateList = templateItems
        val isEmptyState = currentAppList.isEmpty() && !appListLoading
        appAdapter?.submitList(currentAppList)
        // A single placeholder item makes the empty adapter show one empty view; an empty list
        // hides it.
        emptyAdapter?.submitList(if (isEmptyState) listOf(0) else emptyList())
        // The title is offset only under the empty state; null means no offset.
        recommendTitleAdapter?.setTopPadding(getEmptyLayoutOffset(isEmptyState))
        recommendTitleAdapter?.setTitleVisible(currentTemplateList.isNotEmpty())
        templateAdapter?.submitList(currentTemplateList)
        (currentRecyclerView.layoutManager as? GridLayoutManager)?.spanSizeLookup?.invalidateSpanIndexCache()
        currentRecyclerView.invalidateItemDecorations()
        if (isEmptyState) {
            currentRecyclerView.post { updateEmptyLayout() }
        }
    }

    private fun getEmptyLayoutOffset(isEmptyState: Boolean): Int? {
        if (!isEmptyState) return null
        return SceneEmptyLayoutHelper.getEmptyTopOffset(requireContext())
    }

    /**
     * Computed as first margin plus next margin minus the title margin, floored at zero. For
     * example, 16 + 24 − 12 = 28, while 16 + 24 − 50 gives 0.
     */
    private fun getEmptyLayoutTopPadding(): Int {
        val firstSectionMargin = resources.getDimensionPixelSize(
            com.calverex.smart.theme.R.dimen.l
        )
        val nextSectionMargin = resources.getDimensionPixelSize(
            com.calverex.smart.theme.R.dimen.r
        )
        val recommendTitleTopMargin = resources.getDimensionPixelSize(
            com.calverex.smart.theme.R.dimen.q
        )
        return (firstSectionMargin + nextSectionMargin - recommendTitleTopMargin).coerceAtLeast(0)
    }

    private fun updateEmptyLayout() {
        // Applies only while the empty view is shown. With no app items, adapter position 0 is the
        // empty view, and the cast rejects any other view type.
        if (appChatItems.isNotEmpty()) return
        if ((emptyAdapter?.itemCount ?: 0) == 0) return
        val emptyLayout = recyclerView
            ?.findViewHolderForAdapterPosition(0)
            ?.itemView as? LinearLayout
            ?: return
        val currentRecyclerView = recyclerView ?: return
        // Checked before getEmptyLayoutOffset, which calls requireContext, because posted and
        // attach callbacks can arrive after the fragment is detached.
        if (!isAdded) return
        SceneEmptyLayoutHelper.layoutEmptyView(
            recyclerView = currentRecyclerView,
            emptyLayout = emptyLayout,
            topPadding = getEmptyLayoutTopPadding(),
            topOffset = getEmptyLayoutOffset(true) ?: 0
        )
    }

    private fun onAppCardClick(item: AppChatItem) {
        // Completed items open their preview URL; all others open the chat history. A missing id
        // or URL is logged and then ignored.
        if (item.isCompleted()) {
            val previewUrl = item.previewUrl.orEmpty()
            L.i(SCENE_APP_TAG, "app card click: open mini app, previewUrl=$previewUrl")
            if (previewUrl.isEmpty()) return
            UrlRouter.open(requireContext(), previewUrl)
            return
        }

        val appChatId = item.appChatId.orEmpty()
        L.i(
            SCENE_APP_TAG,
            "app card click: open chat history, appChatId=$appChatId, " +
                "appState=${item.appState}, chatStatus=${item.chatStatus}"
        )
        if (appChatId.isEmpty()) return
        VibeCodingRoute.openChatHistory(requireContext(), appChatId)
    }

    private fun onAppEditClick(item: AppChatItem, anchor: View) {
        // Clicks are ignored while a refresh or delete is running, or while the header is still
        // moving the content, since the menu would be anchored to a view that is shifting.
        if (viewModel.refreshing().value) {
            L.i(SCENE_APP_TAG, "app edit click ignored: swipe refreshing")
            return
        }
        if (viewModel.deleteInFlight().value) {
            L.i(SCENE_APP_TAG, "app edit click ignored: delete in flight")
            return
        }
        if (!isHeaderSettled()) {
            L.i(SCENE_APP_TAG, "app edit click ignored: refresh header not settled")
            return
        }
        // Falls back to miniappId when there is no appChatId.
        val appId = item.appChatId.orEmpty().ifEmpty { item.miniappId.orEmpty() }
        val actions = getMenuActions(item)
        L.i(
            SCENE_APP_TAG,
            "app edit click: menuId=$appId, appState=${item.appState}, " +
                "chatStatus=${item.chatStatus}, actions=$actions"
        )
        // Only failed items have actions, so other items open no menu.
        if (appId.isEmpty() || actions.isEmpty()) return

        // Closes any earlier menu so at most one is open.
        dismissFloatMenu()
        val menu = SceneAppFloatMenu(
            requireActivity(),
            appId,
            actions,
            anchor,
            { _, action ->
                handleMenuAction(item, action)
            }
        )
        menu.setOnDismiss {
            // The identity check keeps a late dismissal of an older menu from clearing the
            // reference to a newer one.
            if (floatMenu === menu) floatMenu = null
        }
        menu.showMenu(Gravity.START)
        floatMenu = menu
    }

    private fun getMenuActions(item: AppChatItem): List<SceneAppMenuAction> {
        // Failed items get DELETE; all other items get an empty list, which blocks the menu.
        return if (item.isFailed()) {
            listOf(SceneAppMenuAction.DELETE)
        } else {
            emptyList()
        }
    }

    private fun handleMenuAction(item: AppChatItem, action: SceneAppMenuAction) {
        L.i(
            SCENE_APP_TAG,
            "app menu action click: appChatId=${item.appChatId}, " +
                "miniappId=${item.miniappId}, action=$action"
        )
        when (action) {
            SceneAppMenuAction.DELETE -> viewModel.deleteApp(item)
        }
    }

    private fun onTemplateCardClick(item: AppTemplateItem) {
        val jumpUrl = item.jumpUrl.orEmpty()
        L.i(SCENE_APP_TAG, "template card click: jumpUrl=$jumpUrl, templateId=${item.templateId}")
        if (jumpUrl.isEmpty()) return
        UrlRouter.open(requireContext(), jumpUrl)
    }

    private fun handleActionResult(result: Result<Boolean>) {
        // Only errors are shown to the user: the exception message if it is not blank, otherwise a
        // fallback string resource.
        when (result) {
            Result.Loading,
            is Result.Success -> Unit
            is Result.Error -> {
                val message = result.exception.message?.takeIf { it.isNotBlank() }
                    ?: getString(com.calverex.smart.scene.business.R.string.E2)
                UIUtil.showToast(requireActivity(), message)
            }
        }
    }

    private fun dismissFloatMenu() {
        // Clearing the reference makes repeated calls no-ops.
        floatMenu?.dismissInstantly()
        floatMenu = null
    }

    // True when the refresh header is fully collapsed and the content sits at its resting position
    private fun isHeaderSettled(): Boolean {
        val headerView = swipeLayout ?: return true
        val currentTargetView = targetView ?: return true
        // The resting top is the swipe layout's top padding plus the target's top margin, or 0
        // without margin params. For example, with padding 0 and margin 8, the content counts as
        // settled only at top 8; during a pull it sits lower. If either view is missing, the
        // method returns true so clicks are not blocked.
        val expectedTop = headerView.paddingTop +
            (currentTargetView.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin.orDefaultMargin()
        return currentTargetView.top == expectedTop
    }

    private fun getSpanCount(): Int {
        // Pad layouts use 4 columns; phone layouts use 2.
        return if (PadWrapperUtil.isPad()) {
            APP_GRID_SPAN_COUNT_PAD
        } else {
            APP_GRID_SPAN_COUNT_PHONE
        }
    }

    private fun updateSpanCount() {
        val currentRecyclerView = recyclerView ?: return
        val currentLayoutManager = currentRecyclerView.layoutManager as? GridLayoutManager ?: return
        val spanCount = getSpanCount()
        if (currentLayoutManager.spanCount == spanCount) return
        L.i(SCENE_APP_TAG, "app tab span changed from ${currentLayoutManager.spanCount} to $spanCount")
        // A new layout manager is built instead of changing spanCount, because the lookup captures
        // the span count it was created with.
        currentRecyclerView.layoutManager = GridLayoutManager(requireContext(), spanCount).apply {
            spanSizeLookup = createSpanSizeLookup(spanCount)
        }
        currentRecyclerView.invalidateItemDecorations()
    }

    private fun createSpanSizeLookup(spanCount: Int): GridLayoutManager.SpanSizeLookup {
        return object : GridLayoutManager.SpanSizeLookup() {
            /**
             * Sections are resolved by cumulative adapter counts. App items take one column, the
             * empty view and the title span the full width, and templates use clampSpanCount. With
             * 4 columns this gives 4 apps or 2 templates per row; with 2 columns it gives 2 apps
             * or 1 template per row.
             */
            override fun getSpanSize(position: Int): Int {
                val appCount = appAdapter?.itemCount ?: 0
                if (position < appCount) return GRID_SPAN_SIZE_ITEM
                val appAndEmptyCount = appCount + (emptyAdapter?.itemCount ?: 0)
                if (position < appAndEmptyCount) return spanCount
                val appAndEmptyAndTitleCount = appAndEmptyCount +
                    (recommendTitleAdapter?.itemCount ?: 0)
                if (position < appAndEmptyAndTitleCount) return spanCount
                return clampSpanCount(spanCount)
            }
        }
    }

    private fun clampSpanCount(spanCount: Int): Int {
        // Span counts of 4 or more are reduced to 2, so templates fill half a row; smaller counts
        // pass through, so each template fills the whole row.
        return if (spanCount >= GRID_SPAN_SIZE_FULL) {
            GRID_SPAN_SIZE_HALF
        } else {
            spanCount
        }
    }

    /**
     * Treats an absent margin as zero in the settled-header check.
     */
    private fun Int?.orDefaultMargin(): Int {
        return this ?: 0
    }

    companion object {
        fun newInstance(): SceneAppTabFragment {
            return SceneAppTabFragment()
        }

        private const val SCENE_APP_TAG = "SceneAppTabFragment"
        /**
         * Passed to setRefreshFinalDragOffset for the refresh header.
         */
        private const val DEFAULT_REFRESH_RELEASE_OFFSET = 300
        private const val APP_SCREEN_HORIZONTAL_SPACING_DP = 12f
        private const val APP_GRID_ITEM_SPACING_HORIZONTAL_DP = 20f
        private const val APP_GRID_SPAN_COUNT_PAD = 4
        private const val APP_GRID_SPAN_COUNT_PHONE = 2
        private const val GRID_SPAN_SIZE_ITEM = 1
        private const val GRID_SPAN_SIZE_HALF = 2
        private const val GRID_SPAN_SIZE_FULL = 4
    }
}
