/*
 * Drives a view's layout height through one ValueAnimator at a time. isAnimating reports whether
 * that animator is still running.
 */
package com.calverex.smart.ipc.camera.panel.ui.playback;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

/**
 * Animates the height of the video area from one size to another.
 */
public class VideoAnimationHelper {
    private ValueAnimator animator;

    public void animateHeight(View view, ViewGroup.LayoutParams params, int fromHeight, int toHeight,
                              AnimatorListenerAdapter listener, long duration) {
        if (animator != null) {
            // Cancelling fires the old animator's end listeners, which null the field before the
            // new animator is stored. The caller's listener from that run also gets its end call.
            animator.cancel();
        }
        animator = ValueAnimator.ofInt(fromHeight, toHeight);
        animator.setDuration(duration);
        animator.addUpdateListener(animation -> {
            // Each frame writes the height into the same params and reapplies them, so the view
            // lays out again.
            params.height = (int) animation.getAnimatedValue();
            view.setLayoutParams(params);
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animator = null;
            }
        });
        if (listener != null) {
            animator.addListener(listener);
        }
        animator.start();
    }

    public boolean isAnimating() {
        return animator != null && animator.isRunning();
    }
}
