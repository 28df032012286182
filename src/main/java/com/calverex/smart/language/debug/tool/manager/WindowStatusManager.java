/*
 * Keeps the floating window over the activity window that has focus and triggers language
 * collection from that window's view tree. attachToActivity records the activity's decor view and
 * listens for its focus changes. Each focus change may move the window to the current top decor
 * view, and then observeLayout collects strings once from a post to the view. After the layout
 * stops changing size, it re-collects up to three more times at 300 ms intervals.
 * detachFromActivity removes the window and the focus listener.
 */
package com.calverex.smart.language.debug.tool.manager;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.ViewTreeObserver;

import com.calverex.smart.language.debug.tool.collect.LangCollector;
import com.calverex.smart.language.debug.tool.util.ViewUtil;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 管理Activity状态DecorView状态检查等
 * 此类仅负责检查Activity与浮动窗口
 */
public class WindowStatusManager implements ViewTreeObserver.OnWindowFocusChangeListener {

    /**
     * Last decor view size seen by the layout listener; -1 means no layout has been seen since
     * observeLayout reset it.
     */
    public int lastWidth = -1;
    public int lastHeight = -1;
    /**
     * Decor view the window currently follows; replaced on attach and when focus moves to another
     * top view.
     */
    public View decorView;
    private View layoutObservedView;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    public static final class InstanceHolder {
        public static final WindowStatusManager instance = new WindowStatusManager();

        public static WindowStatusManager getInstance() {
            return instance;
        }
    }

    public static WindowStatusManager getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * Bound to the looper of the thread that first touches the singleton.
     */
    public final Handler handler = new Handler();
    public AtomicInteger refreshCount = new AtomicInteger(0);
    public final Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            if (ViewUtil.INSTANCE.isViewVisible(decorView)) {
                String log = "refresh count: " + refreshCount.get();
                // The old value is compared, so counts 0, 1 and 2 re-collect and reschedule, and
                // the fourth run ends the chain.
                if (refreshCount.getAndIncrement() < 3) {
                    LangCollector.INSTANCE.recollect(decorView);
                    handler.postDelayed(this, 300);
                } else {
                    handler.removeCallbacks(this);
                }
                return;
            }

            // If the decor view is not visible, the chain ends without collecting.
            handler.removeCallbacks(this);
        }
    };

    private WindowStatusManager() {
    }

    public void attachToActivity(Activity activity) {
        // Takes the window out of the previous activity first, so it can be added again on top of
        // this one.
        if (FloatWindowManager.getInstance().isAttached()) {
            FloatWindowManager.getInstance().detachImmediately();
        }

        decorView = activity.getWindow().getDecorView();
        // The focus listener is removed again in detachFromActivity, which runs when the activity
        // pauses.
        decorView.getViewTreeObserver().addOnWindowFocusChangeListener(this);

        /**
         * 应用退到后台时 FloatWindow 被 {@link FloatWindowManager#hide}了，
         * 再次进入到app 使用 addFloatView添加到WindowManager中
         * 使悬浮窗移动到最上方 (FloatWindow hide 但是没有destroy的前提下)
         */
        if (!FloatWindowManager.getInstance().isAttached() && FloatWindowManager.getInstance().isAdded()) {
            FloatWindowManager.getInstance().addFloatView(activity, true);
        }
    }

    public final void collectLanguages() {
        LangCollector.INSTANCE.collect(decorView);
    }

    /**
     * view状态显示完成目前无法确定 浮动窗口可以添加上去，这里做防抖
     */
    public final void observeLayout() {
        // Resets the re-collect budget, so each new observation again allows three refreshes.
        refreshCount.getAndSet(0);
        if (decorView != null) {
            lastWidth = -1;
            lastHeight = -1;
            if (layoutObservedView != null) {
                // Only one layout listener is kept; the previous one is removed before the new one
                // is added.
                layoutObservedView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            }
            layoutObservedView = decorView;
            layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            int w = decorView.getWidth();
                            int h = decorView.getHeight();
                            // A refresh is scheduled only when two layouts in a row report the
                            // same size, and each repeat pushes it back 300 ms, so it runs once
                            // layouts pause. For example, 1080x2000 followed by 1080x2000
                            // schedules it, while a change to 1080x1800 only records the new size.
                            if (lastWidth == w && lastHeight == h) {
                                /**
                                 * Remove previously enqueued item if it has not already started,
                                 * so that it will not execute.
                                 */
                                handler.removeCallbacks(refreshRunnable);
                                handler.postDelayed(refreshRunnable, 300);
                            } else {
                                lastWidth = w;
                                lastHeight = h;
                            }
                        }
                    };
            decorView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);

            // The first collection runs from a post to the decor view, after the work already
            // queued on its thread.
            decorView.post(()->{
                collectLanguages();
            });
        }
    }

    public void detachFromActivity(Activity activity) {
        FloatWindowManager.getInstance().removeImmediately(activity);
        // Removes the listener from this activity's own decor view, which can differ from the
        // followed decorView after focus moved.
        activity.getWindow().getDecorView().getViewTreeObserver().removeOnWindowFocusChangeListener(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (!FloatWindowManager.getInstance().isAdded()) {
            return;
        }

        View focusView = ViewUtil.INSTANCE.getTopDecorView();
        String log = "onWindowFocusChanged: " + focusView;
        // Losing focus while the followed decor view also lacks focus takes the window out at
        // once.
        if (!hasFocus && !decorView.hasWindowFocus()) {
            FloatWindowManager.getInstance().removeImmediately(decorView.getContext());
        }

        // When focus is on another top decor view, the window moves: it is removed, the followed
        // view switches, and the window is added with that view's context.
        if (focusView != null && focusView != decorView) {
            FloatWindowManager.getInstance().removeImmediately(decorView.getContext());

            decorView = focusView;
            FloatWindowManager.getInstance()
                    .addFloatView(focusView.getContext(), false);
        } else {
            // Regaining focus on the same view re-adds the window only if it is not already in a
            // window.
            if (hasFocus) {
                if (decorView != null) {
                    if (!FloatWindowManager.getInstance().isAttached()) {
                        FloatWindowManager.getInstance()
                                .addFloatView(decorView.getContext(), false);
                    }
                }
            }
        }
        // Runs on every focus change and restarts collection for the followed view; observeLayout
        // skips the work if decorView is null.
        observeLayout();
    }
}
