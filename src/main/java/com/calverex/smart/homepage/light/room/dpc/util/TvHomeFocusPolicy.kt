package com.calverex.smart.homepage.light.room.dpc.util

import android.view.FocusFinder
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.calverex.smart.home.ui.light.R
import com.calverex.smart.light.scene.home.R as SceneHomeR
import kotlin.math.abs

/**
 * TV-specific focus management for the home screen. Keeps all TV focus behavior in one place.
 */
object TvHomeFocusPolicy {

    fun configureHomeFocus(root: View) {
        // Only applies in TV UI mode to avoid changing phone behavior.
        if (!LightHomeWindowMonitor.isTvUiMode(root.context)) return

        // Disable focus for layout containers (they should not be focusable).
        listOf(
            R.id.left_column_container,
            R.id.center_column_container,
            R.id.right_column_container,
        ).forEach { id ->
            root.findViewById<View>(id)?.let { disableFocus(it) }
        }

        // Disable RecyclerViews – they contain the actual focusable items.
        listOf(
            R.id.left_column_list,
            R.id.center_column_list,
        ).forEach { id ->
            root.findViewById<RecyclerView>(id)?.let { disableListFocus(it) }
        }

        // Stays a pass-through container: not focusable itself, but its descendants can still take
        // focus.
        root.findViewById<View>(R.id.device_panel_content_container)
            ?.let { disableFocus(it) }

        // Configure ViewPager2 and enable focus only on the current page.
        root.findViewById<ViewPager2>(R.id.wide_viewpager2)?.let { pager ->
            disableFocus(pager)
            updatePageFocusState(pager, pager.currentItem)
        }
    }

    fun configureListFocus(recyclerView: RecyclerView) {
        if (!LightHomeWindowMonitor.isTvUiMode(recyclerView.context)) return

        disableListFocus(recyclerView)
    }

    fun configureSection(
        sectionRoot: View,
        sectionContainer: View,
        itemRecycler: RecyclerView,
    ) {
        if (!LightHomeWindowMonitor.isTvUiMode(sectionRoot.context)) return

        disableFocus(sectionRoot)
        disableFocus(sectionContainer)
        disableListFocus(itemRecycler)
    }

    fun configureRoomCard(
        cardRoot: View,
        roomList: RecyclerView,
    ) {
        if (!LightHomeWindowMonitor.isTvUiMode(cardRoot.context)) return

        disableFocus(cardRoot)
        disableListFocus(roomList)
        // Only the title loses focusability; its descendant focus setting is left unchanged.
        cardRoot.findViewById<View>(R.id.tv_room_selector_title)?.let { makeNotFocusable(it) }
    }

    // ── Device list keys ──

    fun bindDeviceListKey(
        itemView: View,
        deviceList: RecyclerView,
    ) {
        if (!LightHomeWindowMonitor.isTvUiMode(itemView.context)) return

        itemView.isFocusable = true
        itemView.isFocusableInTouchMode = true
        itemView.isClickable = true
        if (itemView is ViewGroup) {
            // The item itself holds focus instead of its children, so the FocusFinder search in
            // the list moves between whole items.
            itemView.descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
        }
        itemView.setOnKeyListener { view, keyCode, event ->
            handleDeviceListKey(deviceList, view, keyCode, event)
        }
    }

    // ── Click-only item keys ──

    fun bindClickKeyListener(
        itemView: View,
        existingListener: View.OnKeyListener? = null,
    ) {
        if (!LightHomeWindowMonitor.isTvUiMode(itemView.context)) return

        itemView.isFocusable = true
        itemView.isFocusableInTouchMode = true
        itemView.isClickable = true
        itemView.setOnKeyListener { view, keyCode, event ->
            handleClickKey(existingListener, view, keyCode, event)
        }
    }

    // ── Room list item keys ──

    fun bindRoomItemKeyListener(
        roomItemView: View,
        existingListener: View.OnKeyListener?,
    ) {
        if (!LightHomeWindowMonitor.isTvUiMode(roomItemView.context)) return

        roomItemView.isFocusable = true
        roomItemView.isFocusableInTouchMode = true
        roomItemView.isClickable = true
        roomItemView.setOnKeyListener { view, keyCode, event ->
            handleRoomItemKey(existingListener, view, keyCode, event)
        }
    }

    // ── Section item keys ──

    fun bindDefaultKeyListener(itemView: View) {
        if (!LightHomeWindowMonitor.isTvUiMode(itemView.context)) return

        itemView.isFocusable = true
        itemView.isFocusableInTouchMode = true
        itemView.isClickable = true
        itemView.setOnKeyListener { view, keyCode, event ->
            dispatchItemKey(view, keyCode, event)
        }
    }

    // ── Tab keys ──

    fun bindTabKeyListener(
        tabView: View,
        tabIndex: Int,
        tabLayout: TabLayout,
        viewPager2: ViewPager2,
        existingListener: View.OnKeyListener?,
    ) {
        if (!LightHomeWindowMonitor.isTvUiMode(tabView.context)) return

        if (tabView is ViewGroup) {
            // Keeps focus on the tab view itself rather than on its inner views, so this key
            // listener receives the events.
            tabView.descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
        }
        tabView.setOnKeyListener { view, keyCode, event ->
            handleTabKey(
                tabLayout = tabLayout,
                tabIndex = tabIndex,
                viewPager2 = viewPager2,
                existingListener = existingListener,
                view = view,
                keyCode = keyCode,
                event = event,
            )
        }
    }

    /**
     * Runs [action] while keeping the page container protected from focus changes.
     * If focus was outside the page container before [action] and moved into it,
     * the original focus is restored on the next tick.
     */
    fun runWithFocusRestore(rootView: View, action: () -> Unit) {
        val originalFocus = rootView.findFocus()
        rootView.setTag(R.id.tv_focus_restore_target, originalFocus)
        action()

        // Reads the tag back instead of reusing originalFocus, so [action] can replace or clear
        // the restore target through the same tag id.
        val storedTarget = rootView.getTag(R.id.tv_focus_restore_target) as? View
        rootView.setTag(R.id.tv_focus_restore_target, null)

        // Nothing is restored when no view had focus or when focus already started inside the page
        // container.
        if (storedTarget == null || isInPageContainer(storedTarget)) return

        val target = storedTarget
        rootView.post {
            restoreFocus(rootView, target)
        }
    }

    /**
     * Schedules a pager focus state refresh on the next main-thread tick.
     */
    fun schedulePagerRefresh(pageView: View) {
        if (!LightHomeWindowMonitor.isTvUiMode(pageView.context)) return
        // Posted so pages attached during the current layout pass are covered by the refresh.
        pageView.post {
            refreshPagerFocus(pageView)
        }
    }

    /**
     * 滚动 RecyclerView 到指定位置，并在完成后设置焦点。
     */
    fun scrollToItemSafely(recyclerView: RecyclerView, position: Int) {
        if (!LightHomeWindowMonitor.isTvUiMode(recyclerView.context)) return

        val itemCount = recyclerView.adapter?.itemCount ?: 0
        if (itemCount == 0) return
        // Clamps out-of-range positions to the ends, e.g. 7 with 5 items becomes 4 and -1 becomes
        // 0. The empty check above is required because coerceIn(0, -1) would throw on an empty
        // range.
        val targetPosition = position.coerceIn(0, itemCount - 1)

        val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: return

        // Posted so the scroll and focus run after pending adapter updates have been laid out.
        recyclerView.post {
            scrollAndFocusItem(recyclerView, layoutManager, targetPosition)
        }
    }

    // ══════════════════════════════════════════════════════════════════
    // Internal key handlers
    // ══════════════════════════════════════════════════════════════════

    /**
     * Dispatches a TV remote key event for an item bound with [bindDefaultKeyListener].
     *
     * Navigation rules:
     * - DPAD_DOWN: if the framework search from the root view finds no visible focusable,
     *   jumps to the nearest focusable below this item in the center column.
     * - DPAD_CENTER / ENTER (on key up): performClick.
     * - All other keys are left to the framework.
     */
    fun dispatchItemKey(
        view: View,
        keyCode: Int,
        event: KeyEvent,
    ): Boolean {
        if (event.action == KeyEvent.ACTION_DOWN &&
            keyCode == KeyEvent.KEYCODE_DPAD_DOWN
        ) {
            val nextInPage = FocusFinder.getInstance().findNextFocus(
                view.rootView as ViewGroup,
                view,
                View.FOCUS_DOWN,
            )
            // The geometric jump is used only when the framework finds nothing, or finds a view
            // that is not focusable and shown.
            if (nextInPage == null || !isFocusableVisible(nextInPage)) {
                // Nothing usable found by the framework – jump to the nearest item below
                // in the center column using on-screen geometry.
                val next = findNearestBelow(view)
                if (next != null) {
                    next.requestFocus()
                    return true
                }
            }
        }

        if (event.action == KeyEvent.ACTION_UP &&
            (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER)
        ) {
            view.performClick()
            return true
        }

        return false
    }

    private fun handleClickKey(
        existingListener: View.OnKeyListener?,
        view: View,
        keyCode: Int,
        event: KeyEvent,
    ): Boolean {
        if (event.action == KeyEvent.ACTION_UP &&
            (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER)
        ) {
            view.performClick()
            return true
        }
        // Everything except a CENTER/ENTER key-up, including the matching key-down, goes to
        // [existingListener]; with none set, the event is not consumed.
        return existingListener?.onKey(view, keyCode, event) ?: false
    }

    private fun handleDeviceListKey(
        recyclerView: RecyclerView,
        view: View,
        keyCode: Int,
        event: KeyEvent,
    ): Boolean {
        // Only handle directional keys on ACTION_DOWN.
        if (event.action == KeyEvent.ACTION_DOWN &&
            (keyCode == KeyEvent.KEYCODE_DPAD_LEFT ||
                keyCode == KeyEvent.KEYCODE_DPAD_RIGHT ||
                keyCode == KeyEvent.KEYCODE_DPAD_DOWN ||
                keyCode == KeyEvent.KEYCODE_DPAD_UP)
        ) {
            val direction = when (keyCode) {
                KeyEvent.KEYCODE_DPAD_LEFT -> View.FOCUS_LEFT
                KeyEvent.KEYCODE_DPAD_RIGHT -> View.FOCUS_RIGHT
                KeyEvent.KEYCODE_DPAD_DOWN -> View.FOCUS_DOWN
                KeyEvent.KEYCODE_DPAD_UP -> View.FOCUS_UP
                else -> View.FOCUS_DOWN
            }
            val nextFocus = FocusFinder.getInstance().findNextFocus(recyclerView, view, direction)
            if (nextFocus != null && isDescendantOf(recyclerView, nextFocus)) {
                nextFocus.requestFocus()
                return true
            }
            when (keyCode) {
                KeyEvent.KEYCODE_DPAD_LEFT -> {
                    // Nothing further left in the list – jump to the center column item
                    // closest to this item's row.
                    findNearestHorizontal(view)?.requestFocus()
                    // Consumed even when no center-column item is found, so focus then stays where
                    // it is.
                    return true
                }
                // Consumes RIGHT so focus stays on the item when the list has nothing further
                // right.
                KeyEvent.KEYCODE_DPAD_RIGHT -> {
                    return true
                }
                KeyEvent.KEYCODE_DPAD_DOWN,
                KeyEvent.KEYCODE_DPAD_UP -> {
                    // Let the framework handle vertical moves that leave the list.
                    return false
                }
            }
        } else if (event.action == KeyEvent.ACTION_UP &&
            (keyCode == KeyEvent.KEYCODE_DPAD_CENTER ||
                keyCode == KeyEvent.KEYCODE_ENTER)
        ) {
            view.performClick()
            return true
        }
        return false
    }

    private fun handleTabKey(
        tabLayout: TabLayout,
        tabIndex: Int,
        viewPager2: ViewPager2,
        existingListener: View.OnKeyListener?,
        view: View,
        keyCode: Int,
        event: KeyEvent,
    ): Boolean {
        if (event.action == KeyEvent.ACTION_DOWN &&
            keyCode == KeyEvent.KEYCODE_DPAD_DOWN
        ) {
            // DOWN on a tab that is not the selected one goes to the framework unhandled.
            if (tabLayout.selectedTabPosition != tabIndex) return false
            // Consumed even if the page cannot be focused yet; the retries happen later.
            selectPage(viewPager2, tabIndex)
            return true
        }
        // Keys other than DOWN are forwarded to [existingListener]; with none set, they are not
        // consumed.
        return existingListener?.onKey(view, keyCode, event) ?: false
    }

    private fun handleRoomItemKey(
        existingListener: View.OnKeyListener?,
        view: View,
        keyCode: Int,
        event: KeyEvent,
    ): Boolean {
        if (event.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            val target = findFocusableInCenterColumn(view)
            if (target != null) {
                target.requestFocus()
                return true
            }
        }
        if (event.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            val roomList = findRoomListAncestor(view)
            if (roomList != null) {
                val next = FocusFinder.getInstance().findNextFocus(roomList, view, View.FOCUS_UP)
                // The same-view and descendant checks keep UP inside this list; a result outside
                // it is ignored here.
                if (next != null && next !== view && isDescendantOf(roomList, next)) {
                    next.requestFocus()
                    return true
                }
                // Only leave the list upwards when no other item types precede this one.
                if (!isAtTopOfList(roomList, view)) return false
            }

            // Reached when the room list was not found, or the item is at the top; focus goes to
            // the page container or its first focusable descendant.
            val target = findDefaultFocusView(view)
            if (target != null) {
                target.requestFocus()
                return true
            }
            return false
        }

        if (event.action == KeyEvent.ACTION_UP &&
            (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER)
        ) {
            view.performClick()
            return true
        }
        // Keys handled above never reach [existingListener].
        return existingListener?.onKey(view, keyCode, event) ?: false
    }

    // ══════════════════════════════════════════════════════════════════
    // Focus policy helpers
    // ══════════════════════════════════════════════════════════════════

    /**
     * Finds the focusable in the center column whose vertical center is closest
     * to that of [deviceView], skipping excluded containers.
     */
    private fun findNearestHorizontal(deviceView: View): View? {
        val centerList = deviceView.rootView
            .findViewById<RecyclerView>(R.id.center_column_list) ?: return null
        val sourceCenterY = getViewCenterY(deviceView)
        var closest: View? = null
        var closestDiff = Int.MAX_VALUE

        forEachFocusable(centerList) { candidate ->
            if (isInExcludedContainer(candidate)) return@forEachFocusable
            val candidateY = getViewCenterY(candidate)
            val diff = abs(candidateY - sourceCenterY)
            // Strict less-than keeps the first candidate found when distances tie.
            if (diff < closestDiff) {
                closestDiff = diff
                closest = candidate
            }
        }
        return closest
    }

    /**
     * Finds the focusable in the center column whose top is closest below the
     * on-screen bottom of [fromView], allowing an overlap of up to 4dp.
     * Falls back to the first focusable in the center column when [fromView]
     * has a positive layout bottom.
     *
     * @return the nearest focusable below, or `null` if none exists.
     */
    private fun findNearestBelow(fromView: View): View? {
        val centerList = fromView.rootView
            .findViewById<RecyclerView>(R.id.center_column_list) ?: return null
        val layoutBottom = fromView.bottom
        val viewBottom = fromView.run {
            val loc = IntArray(2)
            fromView.getLocationOnScreen(loc)
            loc[1] + height
        }
        var best: View? = null
        var bestDist = Int.MAX_VALUE

        forEachFocusable(centerList) { candidate ->
            if (candidate == fromView) return@forEachFocusable
            if (isInExcludedContainer(candidate)) return@forEachFocusable
            val loc = IntArray(2)
            candidate.getLocationOnScreen(loc)
            val candidateTop = loc[1]
            val dist = candidateTop - viewBottom
            // Accepts candidates whose top overlaps the source bottom by up to 4dp. At density 2
            // that is -8px, so a candidate starting 8px above the bottom still counts. Ties keep
            // the first one found because of the strict less-than.
            if (dist >= -4 * fromView.resources.displayMetrics.density && dist < bestDist) {
                bestDist = dist.toInt()
                best = candidate
            }
        }
        if (best != null) return best
        // Fallback: nothing found via geometry.
        if (layoutBottom > 0) return findFocusableDescendant(centerList)
        return null
    }

    /**
     * Depth-first walk calling [collector] on every focusable view in visible subtrees.
     */
    private fun forEachFocusable(root: View, collector: (View) -> Unit) {
        // Any view that is not VISIBLE (INVISIBLE or GONE) is skipped together with its whole
        // subtree.
        if (root.visibility != View.VISIBLE) return
        if (root.isFocusable) collector(root)
        if (root is ViewGroup) {
            for (i in 0 until root.childCount) {
                forEachFocusable(root.getChildAt(i), collector)
            }
        }
    }

    private fun getViewCenterY(view: View): Int {
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        return location[1] + view.height / 2
    }

    // ── ViewPager2 / page focus ──

    /**
     * Re-sets focusability on pages matching the pager's current item.
     * Pages of other positions remain blocked.
     */
    private fun refreshPagerFocus(pageView: View) {
        val pager = findEnclosingPager(pageView) ?: return
        updatePageFocusState(pager, pager.currentItem)
    }

    private fun findEnclosingPager(pageView: View): ViewPager2? {
        // Starts at the parent, so a pager passed in directly is not returned as its own pager.
        var current: View? = pageView.parent as? View
        while (current != null) {
            if (current is ViewPager2) return current
            val parent = current.parent
            current = if (parent is View) parent else null
        }
        return null
    }

    /**
     * Selects the page and focuses its device list:
     * 1. If the view is already ready, focus it immediately and return.
     * 2. Otherwise, retry on the following frames, at most twice.
     */
    private fun selectPage(
        viewPager2: ViewPager2,
        tabIndex: Int,
    ) {
        // Fast path: view already loaded – focus immediately.
        if (tryFocusPage(viewPager2, tabIndex)) return
        // Slow path: retry on the next frame.
        viewPager2.post {
            focusPageWithRetry(viewPager2, tabIndex)
        }
    }

    /**
     * Focus attempt that posts one more try if this one misses, then gives up.
     */
    private fun focusPageWithRetry(pager: ViewPager2, tabIndex: Int) {
        // Together with the post in [selectPage], the page gets three attempts in all: now, next
        // tick, and the tick after.
        if (!tryFocusPage(pager, tabIndex)) {
            pager.post {
                tryFocusPage(pager, tabIndex)
            }
        }
    }

    fun tryFocusPage(
        viewPager2: ViewPager2,
        tabPosition: Int,
    ): Boolean {
        // A negative position is rejected before it can be passed to setCurrentItem.
        if (tabPosition < 0) return false

        // Set currentItem only if it differs from current page.
        if (viewPager2.currentItem != tabPosition) {
            // Jumps without animation so the target page is laid out as soon as possible for the
            // focus attempts below.
            viewPager2.setCurrentItem(tabPosition, false)
        }
        // Runs before looking up the page so the target page stops blocking its descendants; while
        // it has FOCUS_BLOCK_DESCENDANTS, requestFocus on its device list would fail.
        updatePageFocusState(viewPager2, tabPosition)

        // Try to find the page view and focus its RecyclerView.
        val pageView = getPageView(viewPager2, tabPosition) ?: return false
        val deviceList = pageView.findViewById<RecyclerView>(R.id.rvList) ?: return false
        return requestFocusInList(deviceList)
    }

    /**
     * Retrieves the child view for the given page position, scrolling the pager's
     * list to it if needed. Returns null if not found in the RecyclerView tree.
     */
    private fun getPageView(viewPager2: ViewPager2, position: Int): View? {
        // ViewPager2 hosts its pages in an internal RecyclerView as its first child.
        val recyclerView = viewPager2.getChildAt(0) as? RecyclerView ?: return null
        val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: return null

        // Fast path: target page is already attached.
        layoutManager.findViewByPosition(position)?.let { return it }

        // Slow path: request attachment, then check again.
        layoutManager.scrollToPosition(position)
        layoutManager.findViewByPosition(position)?.let { return it }

        // Deep fallback: scan all RecyclerView children for the matching adapter position.
        for (i in 0 until recyclerView.childCount) {
            val child = recyclerView.getChildAt(i)
            // Matches by adapter position, so this still finds a page that is attached but that
            // the layout manager did not return.
            if (recyclerView.getChildAdapterPosition(child) == position) return child
        }
        return null
    }

    /**
     * Makes [pageView] itself unfocusable and lets its descendants take focus
     * only when [enabled].
     */
    fun setPageFocusEnabled(pageView: View, enabled: Boolean) {
        if (!LightHomeWindowMonitor.isTvUiMode(pageView.context)) return
        applyFocusEnabled(pageView, enabled)
    }

    private fun applyFocusEnabled(view: View, enabled: Boolean) {
        // The page never takes focus itself, whether enabled or not; only its descendants do.
        view.isFocusable = false
        view.isFocusableInTouchMode = false
        if (view is ViewGroup) {
            view.descendantFocusability = if (enabled) {
                ViewGroup.FOCUS_AFTER_DESCENDANTS
            } else {
                ViewGroup.FOCUS_BLOCK_DESCENDANTS
            }
        }
    }

    /**
     * Enables focus only inside the attached page at [activePosition];
     * all other attached pages block their descendants.
     */
    fun updatePageFocusState(viewPager2: ViewPager2, activePosition: Int) {
        if (!LightHomeWindowMonitor.isTvUiMode(viewPager2.context)) return

        val recyclerView = viewPager2.getChildAt(0) as? RecyclerView ?: return
        if (viewPager2.adapter == null) return
        // Only attached pages are updated. Pages attached later need another call, for example
        // through [schedulePagerRefresh].
        for (i in 0 until recyclerView.childCount) {
            val child = recyclerView.getChildAt(i) ?: continue
            val pagePosition = recyclerView.getChildAdapterPosition(child)
            // Skips children without an adapter position; those keep their previous focus state
            // until the next refresh.
            if (pagePosition == RecyclerView.NO_POSITION) continue
            setPageFocusEnabled(child, pagePosition == activePosition)
        }
    }

    // ── Utility helpers ──

    private fun isDescendantOf(ancestor: ViewGroup, view: View?): Boolean {
        var current: View? = view
        while (current != null) {
            // A view counts as a descendant of itself.
            if (current === ancestor) return true
            current = current.parent as? View
        }
        return false
    }

    private fun isInExcludedContainer(view: View): Boolean {
        var current: View? = view
        while (current != null) {
            if (current.id == SceneHomeR.id.focus_excluded_primary ||
                current.id == SceneHomeR.id.focus_excluded_secondary
            ) return true
            current = current.parent as? View
        }
        return false
    }

    private fun isInPageContainer(view: View?): Boolean {
        var current: View? = view
        while (current != null) {
            if (current.id == SceneHomeR.id.page_container) return true
            current = current.parent as? View
        }
        return false
    }

    private fun restoreFocus(rootView: View, target: View) {
        val current = rootView.findFocus()
        // Acts only if focus ended up inside the page container. If focus has since moved
        // elsewhere, or nothing is focused, the user's current focus is left alone.
        if (current !== target && isInPageContainer(current)) {
            target.requestFocus()
        }
    }

    private fun isAtTopOfList(roomList: RecyclerView, view: View): Boolean {
        val position = roomList.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) return false
        val adapter = roomList.adapter ?: return false
        for (i in 0 until position) {
            if (adapter.getItemViewType(i) != 0) return false
        }
        return true
    }

    private fun findFocusableInCenterColumn(fromView: View): View? {
        val centerList = fromView.rootView
            .findViewById<RecyclerView>(R.id.center_column_list) ?: return null
        return findFocusableDescendant(centerList) { view ->
            !isInExcludedContainer(view)
        }
    }

    private fun findRoomListAncestor(fromView: View): RecyclerView? {
        var current: View? = fromView
        while (current != null) {
            if (current is RecyclerView &&
                current.id == R.id.rv_room_selector_list
            ) {
                return current
            }
            current = current.parent as? View
        }
        // Second pass: if no ancestor has the room selector id, the nearest RecyclerView ancestor
        // is used instead.
        current = fromView.parent as? View
        while (current != null) {
            if (current is RecyclerView) return current
            current = current.parent as? View
        }
        return null
    }

    private fun findDefaultFocusView(fromView: View): View? {
        val root = fromView.rootView ?: return null
        val candidate = root.findViewById<View>(SceneHomeR.id.page_container) ?: return null
        // isShown also requires every ancestor to be visible, not just the container itself.
        if (candidate.visibility != View.VISIBLE || !candidate.isShown) return null

        if (candidate.isFocusable) return candidate
        return findFocusableDescendant(candidate)
    }

    private fun isFocusableVisible(view: View): Boolean {
        return view.isFocusable && view.visibility == View.VISIBLE && view.isShown
    }

    private fun findFocusableDescendant(
        root: View,
        filter: (View) -> Boolean = { true },
    ): View? {
        // Depth-first, so the first match in child order wins, and a matching root is returned
        // before its children.
        if (root.visibility != View.VISIBLE) return null
        if (root.isFocusable && filter(root)) return root
        if (root is ViewGroup) {
            for (i in 0 until root.childCount) {
                val match = findFocusableDescendant(root.getChildAt(i), filter)
                if (match != null) return match
            }
        }
        return null
    }

    /** Sets focus to an item by adapter position within a RecyclerView. */
    private fun scrollAndFocusItem(
        recyclerView: RecyclerView,
        layoutManager: LinearLayoutManager,
        position: Int,
    ) {
        if (isItemFocused(recyclerView, layoutManager, position)) return
        // Succeeds only when the item is already bound on screen; otherwise the list scrolls
        // first.
        if (requestItemFocus(layoutManager, position)) return

        // Scroll to item without jumping to the top.
        val scrollOffset = (recyclerView.height / 3).coerceAtLeast(recyclerView.paddingTop)
        layoutManager.scrollToPositionWithOffset(position, scrollOffset)

        // The scroll may need extra layout passes; retry focus up to twice.
        recyclerView.post {
            if (!requestItemFocus(layoutManager, position)) {
                recyclerView.post {
                    requestItemFocus(layoutManager, position)
                }
            }
        }
    }

    /**
     * Checks whether the item at [position] is already focused in [recyclerView].
     */
    private fun isItemFocused(
        recyclerView: RecyclerView,
        layoutManager: LinearLayoutManager,
        position: Int,
    ): Boolean {
        val focused = recyclerView.focusedChild ?: return false
        // Requires both the focused child to sit at [position] and its item_container to hold
        // focus, not just some view inside it.
        return layoutManager.getPosition(focused) == position &&
            focused.findViewById<View>(R.id.item_container)?.isFocused == true
    }

    /**
     * Requests focus on the item_container at [position] if it is currently
     * bound to an on-screen view holder.
     */
    private fun requestItemFocus(
        layoutManager: LinearLayoutManager,
        position: Int,
    ): Boolean =
        layoutManager.findViewByPosition(position)
            ?.findViewById<View>(R.id.item_container)
            ?.requestFocus() ?: false

    /**
     * Move focus into a list: first focusable in the list, then each child's focusable descendants.
     */
    private fun requestFocusInList(deviceList: RecyclerView): Boolean {
        // First focusable in the whole list.
        findFocusableDescendant(deviceList)?.let { descendant ->
            if (descendant.requestFocus()) return true
        }

        // Search each child's descendants.
        for (i in 0 until deviceList.childCount) {
            val child = deviceList.getChildAt(i) ?: continue
            findFocusableDescendant(child)?.let { target ->
                if (target.requestFocus()) return true
            }
        }
        return false
    }

    private fun disableFocus(view: View) {
        view.isFocusable = false
        view.isFocusableInTouchMode = false
        if (view is ViewGroup) {
            // Leaves descendants able to take focus, so this container is removed from focus but
            // its items stay reachable.
            view.descendantFocusability = ViewGroup.FOCUS_AFTER_DESCENDANTS
        }
    }

    private fun disableListFocus(recyclerView: RecyclerView) {
        recyclerView.isFocusable = false
        recyclerView.isFocusableInTouchMode = false
        // The list itself is never a focus stop, but its items still are.
        recyclerView.descendantFocusability = ViewGroup.FOCUS_AFTER_DESCENDANTS
    }

    private fun makeNotFocusable(view: View) {
        view.isFocusable = false
        view.isFocusableInTouchMode = false
    }

    private fun disableFocusHighlight(view: View) {
        view.defaultFocusHighlightEnabled = false
    }

    /**
     * Configures TV focus flags for the panel and scrolls the family list to the
     * selected position when it gains focus.
     */
    fun configurePanelFocus(panelRoot: View, selectedPositionProvider: () -> Int) {
        if (!LightHomeWindowMonitor.isTvUiMode(panelRoot.context)) return

        panelRoot.findViewById<View>(R.id.root_overlay)?.let { disableFocus(it); disableFocusHighlight(it) }
        panelRoot.findViewById<View>(R.id.panel_container)?.let { disableFocus(it); disableFocusHighlight(it) }

        val familyRecycler = panelRoot.findViewById<RecyclerView>(R.id.rv_families) ?: return
        // The recycler is set up before its focus listener is attached, so the flags are already
        // in place when it can first react to focus.
        disableListFocus(familyRecycler)
        disableFocusHighlight(familyRecycler)

        val focusListener = ViewTreeObserver.OnGlobalFocusChangeListener { oldFocus, newFocus ->
            if (isDescendantOf(familyRecycler, newFocus) && !isDescendantOf(familyRecycler, oldFocus)) {
                // The provider is read when focus arrives, so the current selection is used rather
                // than the one at setup.
                scrollToItemSafely(familyRecycler, selectedPositionProvider())
            }
        }
        // Each show of the panel's dialog attaches it to a new window and tree observer, so the
        // listener is added on every attach and removed on detach.
        familyRecycler.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                v.viewTreeObserver.addOnGlobalFocusChangeListener(focusListener)
            }

            override fun onViewDetachedFromWindow(v: View) {
                if (v.viewTreeObserver.isAlive) {
                    v.viewTreeObserver.removeOnGlobalFocusChangeListener(focusListener)
                }
            }
        })
        if (familyRecycler.isAttachedToWindow) {
            familyRecycler.viewTreeObserver.addOnGlobalFocusChangeListener(focusListener)
        }
    }
}
