/*
 * Wraps a row click listener and drops taps that come less than 500 ms after the last tap it let
 * through.
 */
package com.calverex.smart.family.widget;

import android.os.SystemClock;
import android.view.View;

import com.calverex.smart.uispecs.component.recyclerView.swipe.SwipeItemClickListener;

/** Passes a row tap on, unless it follows the previous one within half a second. */
public class SwipeItemDebouncedClickListener implements SwipeItemClickListener {
    private static final long INTERVAL = 500L;
    private final SwipeItemClickListener listener;
    private long lastClick;

    public SwipeItemDebouncedClickListener(SwipeItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onItemClick(View itemView, int adapterPosition) {
        long now = SystemClock.elapsedRealtime();
        // Uses the time since boot, so changes to the wall clock don't shift the gap. lastClick 0
        // means no tap yet. With taps at 1000, 1300 and 1600 ms, the first and third pass: 1300 is
        // 300 ms after 1000, and 1600 is 600 ms after it.
        if (lastClick != 0 && now - lastClick < INTERVAL) {
            return;
        }
        lastClick = now;
        listener.onItemClick(itemView, adapterPosition);
    }
}
