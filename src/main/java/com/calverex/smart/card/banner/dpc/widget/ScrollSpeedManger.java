/*
 * Replaces a ViewPager2's internal linear layout manager with one whose smooth scroll ends in a
 * fixed time, so page changes animate at a chosen speed. applyScrollSpeed builds the replacement
 * with the existing manager's orientation and installs it on the pager's inner RecyclerView. It
 * then uses reflection to point the pager's own layout-manager field, and the matching field of
 * its page-transformer and scroll-event helpers, at that same instance, so all of them read
 * positions from one manager. The layout and scroll overrides catch exceptions, log them and
 * return 0 consumed distance when a scroll fails.
 */
package com.calverex.smart.card.banner.dpc.widget;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.calverex.smart.android.common.utils.L;

import java.lang.reflect.Field;
import java.util.Arrays;

public class ScrollSpeedManger extends LinearLayoutManager {
    /**
     * Returned as the deceleration time of every smooth scroll started by this manager, in
     * milliseconds.
     */
    public final int scrollSpeed;

    public ScrollSpeedManger(@NonNull ViewPager2 viewPager, int scrollSpeed, @NonNull LinearLayoutManager linearLayoutManager) {
        // Only the orientation is taken from the old manager; reverse layout is always false.
        super(viewPager.getContext(), linearLayoutManager.getOrientation(), false);
        this.scrollSpeed = scrollSpeed;
    }

    public static void applyScrollSpeed(@NonNull ViewPager2 viewPager, int scrollSpeed) {
        // Values below 100 leave the pager untouched; for example, 50 returns here and the default
        // animation stays in place.
        if (scrollSpeed < 100) return;
        try {
            // Assumes the pager's first child is its RecyclerView; any other view type throws
            // ClassCastException, which the outer catch prints.
            RecyclerView recyclerView = (RecyclerView) viewPager.getChildAt(0);
            recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
            ScrollSpeedManger layoutManager = new ScrollSpeedManger(
                    viewPager,
                    scrollSpeed,
                    (LinearLayoutManager) recyclerView.getLayoutManager()
            );
            // The RecyclerView gets the new manager before the reflective steps, so it stays
            // installed even if a later field lookup fails.
            recyclerView.setLayoutManager(layoutManager);

            //替换viewpager2内部的layoutManager
            Field layoutManagerMember = ViewPager2.class.getDeclaredField("mLayoutManager");
            layoutManagerMember.setAccessible(true);
            // Without this the pager would keep using the old, detached manager when it computes
            // the current item and offsets.
            layoutManagerMember.set(viewPager, layoutManager);

            //替换viewpager了内部的pageTransformerAdapter
            Field pageTransformerAdapterMember = ViewPager2.class.getDeclaredField("mPageTransformerAdapter");
            pageTransformerAdapterMember.setAccessible(true);
            Object pageTransformerAdapter = pageTransformerAdapterMember.get(viewPager);
            // Nested try so that a failure to patch the page-transformer helper does not skip
            // patching the scroll-event helper below.
            try {
                if (pageTransformerAdapter != null) {
                    Class<?> aClass = pageTransformerAdapter.getClass();
                    new StringBuilder().append("mPageTransformerAdapter aClass:").append(aClass.getSimpleName());
                    Field fLayoutManager = aClass.getDeclaredField("mLayoutManager");
                    fLayoutManager.setAccessible(true);
                    fLayoutManager.set(pageTransformerAdapter, layoutManager);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            //替换viewpager了内部的mScrollEventAdapter
            Field scrollEventAdapterMember = ViewPager2.class.getDeclaredField("mScrollEventAdapter");
            scrollEventAdapterMember.setAccessible(true);
            Object scrollEventAdapter = scrollEventAdapterMember.get(viewPager);
            // Same pattern as above: the scroll-event helper must read the new manager, or the
            // scroll state and page-selected callbacks would follow the old one.
            try {
                if (scrollEventAdapter != null) {
                    Class<?> aClass = scrollEventAdapter.getClass();
                    new StringBuilder().append("mScrollEventAdapter aClass:").append(aClass.getSimpleName());
                    Field fLayoutManager = aClass.getDeclaredField("mLayoutManager");
                    fLayoutManager.setAccessible(true);
                    fLayoutManager.set(scrollEventAdapter, layoutManager);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            // A missing field here, for example if the library's private field names differ, is
            // printed, and whatever steps already ran stay applied.
            e.printStackTrace();
        }
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            // An IndexOutOfBoundsException during layout is logged with message, cause and stack
            // and then dropped, leaving this layout pass unfinished.
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            L.e("ScrollSpeedManger", "onLayoutChildren IndexOutOfBoundsException message=" + e.getMessage() + " cause=" + e.getCause());
            L.e("ScrollSpeedManger", "onLayoutChildren IndexOutOfBoundsException stack ====> ");
            L.e("ScrollSpeedManger", "onLayoutChildren IndexOutOfBoundsException " + Arrays.toString(e.getStackTrace()));
        }
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            // Returns the pixels actually consumed; on an exception, 0 tells the RecyclerView that
            // nothing scrolled.
            return super.scrollHorizontallyBy(dx, recycler, state);
        } catch (Exception e) {
            L.e("ScrollSpeedManger", e.getLocalizedMessage());
            return 0;
        }
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            // Vertical counterpart of scrollHorizontallyBy, with the same fallback to 0.
            return super.scrollVerticallyBy(dy, recycler, state);
        } catch (Exception e) {
            L.e("ScrollSpeedManger", e.getLocalizedMessage());
            return 0;
        }
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        // Once the target view is found, the remaining distance is covered in scrollSpeed ms
        // however long it is: with 600, a full page and a half page both take 600 ms.
        RecyclerView.SmoothScroller smoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            public int calculateTimeForDeceleration(int dx) {
                return ScrollSpeedManger.this.scrollSpeed;
            }
        };
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }
}
