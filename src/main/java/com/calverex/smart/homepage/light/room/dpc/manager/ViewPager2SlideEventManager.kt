/*
 * Keeps pull-to-refresh and outer page scrolling from competing with the AppBarLayout and the
 * lists inside the current ViewPager2 page, by switching both through SwipeCallback. The app bar
 * offset listener keeps appBarStatus up to date, and the page's list scroll listeners keep
 * verticalScrollAtTop up to date. Refresh is allowed only while the list is at its top and the bar
 * is fully open. Outer page scrolling is allowed only while the bar is fully collapsed.
 */
package com.calverex.smart.homepage.light.room.dpc.manager

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.appbar.AppBarLayout
import com.calverex.smart.dpcore.utils.ViewUtils
import com.calverex.utilscore.logger.ThingLogUtil

/**
 *    Coordinate scrolling conflicts between pullToRefresh, appBarLayout, and ViewPager2
 *
 */
internal class ViewPager2SlideEventManager(
    val appBarLayout: AppBarLayout,
    val viewPager2: ViewPager2,
    val swipeCallback: SwipeCallback
) {
    /**
     * Written by the offset listener and read by every scroll check, so refresh and page-scroll
     * decisions always use the bar's latest position.
     */
    private var appBarStatus = AppBarStatus.OPEN
    /**
     * Shared by both listeners; when a page holds several RecyclerViews, the last one checked or
     * scrolled decides the value.
     */
    private var verticalScrollAtTop = true

    init {
        val distanceChecker = DistanceChecker(appBarLayout, viewPager2.parent as View)

        // verticalOffset runs from 0 (expanded) to -totalScrollRange (collapsed). With a range of
        // 300, offset 0 gives 300 (OPEN), -300 gives 0 (CLOSE) and -100 gives 200 (IN).
        appBarLayout.addOnOffsetChangedListener { appbar, verticalOffset ->
            val offset = appbar!!.totalScrollRange + verticalOffset
            // Checked before the zero case, so a bar with a scroll range of 0 counts as OPEN, not
            // CLOSE.
            appBarStatus = if (offset >= appbar.totalScrollRange){
                AppBarStatus.OPEN
            } else if( offset == 0){
                AppBarStatus.CLOSE
            } else {
                AppBarStatus.IN
            }

            swipeCallback.setRefreshEnable(verticalScrollAtTop && appBarStatus == AppBarStatus.OPEN)
            ThingLogUtil.d("onRefreshEnable", "appBarLayout rvVerticalScrollOffsetTop=${verticalScrollAtTop} mAppBarStatus=${appBarStatus == AppBarStatus.OPEN}")

            // Only turns page scrolling off. It is turned back on by list state changes, not when
            // the bar reaches CLOSE.
            if (appBarStatus != AppBarStatus.CLOSE){
                swipeCallback.setPageScrollEnable(false)
            }
        }
    }

    /**
     * Syncs refresh and page-scroll state with the RecyclerViews of the page at [position]
     */
    fun onPageSelected(position: Int){
        // Relies on ViewPager2 keeping its internal RecyclerView as child 0.
        val recyclerView = viewPager2.getChildAt(0) as RecyclerView
        val linearLayoutManager = recyclerView.layoutManager as LinearLayoutManager
        // Returns without changes if the page at position has not been laid out yet.
        val itemView = linearLayoutManager.findViewByPosition(position) ?: return
        val views = ViewUtils.findRecyclerViews(itemView)
        for (view in views) {
            // Offset 0 or less means the list shows its first pixel.
            val rvVerticalScrollOffsetTop = view.computeVerticalScrollOffset() <= 0
            verticalScrollAtTop = rvVerticalScrollOffsetTop
            swipeCallback.setRefreshEnable(rvVerticalScrollOffsetTop && appBarStatus == AppBarStatus.OPEN)
            ThingLogUtil.d("onRefreshEnable", "setPageSelected rvVerticalScrollOffsetTop=${verticalScrollAtTop} mAppBarStatus=${appBarStatus == AppBarStatus.OPEN}  position=$position")
            // canScrollVertically(-1) false means the list cannot move further up.
            swipeCallback.setPageScrollEnable(view.canScrollVertically(-1) == false && appBarStatus == AppBarStatus.CLOSE)

            // Each call adds a new listener, so listeners pile up on a view that is selected
            // again.
            view.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    verticalScrollAtTop = view.computeVerticalScrollOffset() <= 0
                    // Refresh is re-enabled only once the list has settled at its top, not while
                    // it is still moving.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE && verticalScrollAtTop){
                        swipeCallback.setRefreshEnable(verticalScrollAtTop && appBarStatus == AppBarStatus.OPEN)
                        ThingLogUtil.d("onRefreshEnable", "onScrollStateChanged rvVerticalScrollOffsetTop=${verticalScrollAtTop} mAppBarStatus=${appBarStatus == AppBarStatus.OPEN}")
                    }

                    // When the list cannot scroll further down, page scrolling follows the bar's
                    // collapsed state.
                    if (!recyclerView.canScrollVertically(1)) {
                        swipeCallback.setPageScrollEnable(appBarStatus == AppBarStatus.CLOSE)
                    }
                }

                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)

                    // Any movement disables both gestures until a later state change or bar offset
                    // re-evaluates them.
                    swipeCallback.setRefreshEnable(false)
                    swipeCallback.setPageScrollEnable(false)
                    ThingLogUtil.d("onRefreshEnable", "onScrolled false")
                }
            })
        }
    }

    /**
     * Implemented by the host, which applies the two toggles to its refresh layout and outer
     * pager.
     */
    interface SwipeCallback {
        fun setPageScrollEnable(enable: Boolean)

        fun setRefreshEnable(enable: Boolean)
    }

    enum class AppBarStatus{
        /**
         * IN covers every partly collapsed position between fully open and fully closed.
         */
        OPEN,CLOSE,IN
    }
}
