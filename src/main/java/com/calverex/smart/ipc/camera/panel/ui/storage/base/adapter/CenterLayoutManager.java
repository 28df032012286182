/*
 * Scrolls a RecyclerView so that a chosen item ends up centered, using a smooth scroll whose speed
 * rises with the number of items to cross. When a CenterSmoothScroller's timing check stops it,
 * the scroller reports back through ScrollListener. The manager then jumps to the item at once
 * and, one second later on the main thread, runs scrollToCenter again from the first visible item.
 * The last start and target positions live in static fields, so all instances share them.
 */
package com.calverex.smart.ipc.camera.panel.ui.storage.base.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.calverex.smart.camera.utils.L;

import java.lang.ref.WeakReference;

public class CenterLayoutManager extends LinearLayoutManager {
    public String logTag = "CenterLayoutManager";
    /**
     * Main-thread handler whose message 1 is the delayed re-centering retry; each scrollToCenter
     * call cancels it.
     */
    public Handler handler;
    /**
     * Weakly holds the first non-null RecyclerView given to smoothScrollToPosition, so a pending
     * retry does not keep the view alive.
     */
    public WeakReference<RecyclerView> recyclerRef;
    public static int firstVisiblePosition;
    public static int targetPosition;

    public CenterLayoutManager(Context context, int orientation, boolean reverse) {
        super(context, orientation, reverse);
        this.handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(@NonNull Message msg) {
                super.handleMessage(msg);
                L.d(logTag, "handleDelayMessage");
                if (recyclerRef != null && recyclerRef.get() != null) {
                    // The retry starts from the current first visible item, so the speed reflects
                    // the distance left after the jump.
                    scrollToCenter(recyclerRef.get(), new RecyclerView.State(), findFirstVisibleItemPosition(), targetPosition);
                }
            }
        };
    }

    public int scrollToCenter(RecyclerView recyclerView, RecyclerView.State state, int firstVisiblePosition, int targetPosition) {
        this.firstVisiblePosition = firstVisiblePosition;
        this.targetPosition = targetPosition;
        if (handler != null) {
            // Drops any pending retry so an older target cannot override this request.
            handler.removeMessages(1);
        }
        smoothScrollToPosition(recyclerView, state, targetPosition);
        return this.targetPosition;
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        if (recyclerView != null && recyclerRef == null) {
            recyclerRef = new WeakReference<>(recyclerView);
        }
        CenterSmoothScroller scroller = new CenterSmoothScroller(recyclerView.getContext(), position, firstVisiblePosition, new ScrollListener() {
            @Override
            public void onIntercept(boolean intercept) {
                L.d(logTag, "smoothScrollToPosition intercept:" + intercept);
                if (intercept) {
                    // Stores the target in the static field that the delayed retry reads.
                    targetPosition = position;
                    if (recyclerView != null) {
                        recyclerView.scrollToPosition(position);
                    }
                    if (handler != null) {
                        handler.removeMessages(1);
                        handler.sendEmptyMessageDelayed(1, 1000L);
                    }
                }
            }
        });
        scroller.setTargetPosition(position);
        L.e(logTag, "smoothScrollToPosition :" + position);
        startSmoothScroll(scroller);
    }

    public class CenterSmoothScroller extends LinearSmoothScroller {
        public ScrollListener scrollListener;
        public float scrollFactor = 600f;
        public int targetPosition;
        public int startPosition;
        public boolean canCalculateTime = false;

        public CenterSmoothScroller(Context context, int targetPosition, int startPosition, ScrollListener listener) {
            super(context);
            this.targetPosition = targetPosition;
            this.startPosition = startPosition;
            this.scrollListener = listener;
        }

        @Override
        public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
            // Aligns centers rather than edges: a view at 100..200 (center 150) in a box at 0..400
            // (center 200) gives dt 50.
            int dt = (boxStart + (boxEnd - boxStart) / 2) - (viewStart + (viewEnd - viewStart) / 2);
            L.d(logTag, "calculateDtToFit: " + dt + " " + targetPosition);
            return dt;
        }

        @Override
        public float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
            // Milliseconds per pixel shrink as the item distance grows: 600 / 5 items / 480 dpi =
            // 0.25. The max(1, ...) keeps the divisor nonzero when start equals target.
            float speed = scrollFactor / Math.max(1, Math.abs(targetPosition - startPosition))  / displayMetrics.densityDpi;
            canCalculateTime = true;
            L.d(logTag, "calculateSpeedPerPixel: " + speed + " " + Math.abs(targetPosition - startPosition));
            return speed;
        }

        @Override
        public int calculateTimeForScrolling(int dx) {
            int time = super.calculateTimeForScrolling(dx);
            L.d(logTag, "calculateTimeForScrolling " + time + " canCalculateTime=" + canCalculateTime);
            // A time calculation passes only if a speed calculation ran since the last reset.
            // Otherwise it stops the scroll and hands off to the jump-and-retry path.
            if (!canCalculateTime) {
                stop();
                if (scrollListener != null) {
                    scrollListener.onIntercept(true);
                }
            }
            canCalculateTime = false;
            return time;
        }

        @Override
        public void onStop() {
            super.onStop();
            L.d(logTag, "onStop: " + targetPosition);
            // Reset so the next run must compute speed again before its time check passes.
            canCalculateTime = false;
        }
    }

    public interface ScrollListener {
        void onIntercept(boolean intercept);
    }
}
