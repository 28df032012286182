/*
 * Passes RecyclerView scroll state changes to a ScrollStateListener only after a finger drag. It
 * must be registered as both the scroll listener and the touch listener, because onTouch sets the
 * flag that onScrollStateChanged reads.
 */
package com.calverex.smart.ipc.camera.panel.ui.storage.base.adapter;

import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class RecyclerScrollListener extends RecyclerView.OnScrollListener implements View.OnTouchListener {
    public ScrollStateListener stateListener;
    public boolean userTouched;

    public RecyclerScrollListener(ScrollStateListener stateListener) {
        this.stateListener = stateListener;
    }

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        if (userTouched) {
            // Idle reports 1 and clears the flag, so later scrolls started by code are ignored;
            // any other state reports 0.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                // Notify that scrolling has stopped
                if (stateListener != null) {
                    stateListener.onStateChanged(1);
                }
                userTouched = false;
            } else {
                // Notify that scrolling has started
                if (stateListener != null) {
                    stateListener.onStateChanged(0);
                }
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            userTouched = true;
        }
        // Returning false leaves the event unconsumed, so the list still scrolls.
        return false;
    }

    public interface ScrollStateListener {
        void onStateChanged(int newState);
    }
}
