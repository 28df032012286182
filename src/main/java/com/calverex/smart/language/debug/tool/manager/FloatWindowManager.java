/*
 * Owns the single floating debug button window. It creates a FloatView with an icon and
 * FloatViewEventImpl click handling, builds WindowManager layout params, and adds or removes the
 * view through the WindowManager of whichever context it is given. The added flag records that
 * attach has run and gates hide and show, which only switch visibility between VISIBLE and GONE.
 * destroy releases the view, drops the view, params and window manager, and clears the flag.
 * Callers attach first, then move the view between activities with removeImmediately or
 * detachImmediately and addFloatView.
 */
package com.calverex.smart.language.debug.tool.manager;

import android.content.Context;
import android.graphics.PixelFormat;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.calverex.smart.language.debug.tool.LangDebugTool;
import com.calverex.smart.language.debug.tool.R;
import com.calverex.smart.language.debug.tool.event.FloatViewEventImpl;
import com.calverex.smart.language.debug.tool.view.FloatView;

/**
 * 悬浮窗管理器
 */
public final class FloatWindowManager {

    public static class InstanceHolder {
        public static final FloatWindowManager instance = new FloatWindowManager();

        public static FloatWindowManager getInstance() {
            return instance;
        }
    }

    public static FloatWindowManager getInstance() {
        return InstanceHolder.getInstance();
    }

    public WindowManager windowManager;// WindowManager单例
    public FloatView floatView;// 需要添加到窗口的View
    public WindowManager.LayoutParams layoutParams;// 控制View位置的参数

    /**
     * Set by attach and cleared by destroy; it does not say whether the view is currently inside a
     * window, which isAttached reports.
     */
    public boolean added;

    private FloatWindowManager() {
    }

    public void attach(Context context) {
        // Repeat calls do nothing until destroy clears added.
        if (added) {
            return;
        }
        addFloatView(context, false);// 第一次attach
        // added is set even when addFloatView returned early because the tool is disabled or the
        // view already has a parent.
        this.added = true;
    }

    /**
     * Uses the window manager cached by the last getWindowManager call, whereas removeImmediately
     * fetches one from the given context.
     */
    public void detachImmediately() {
        if (floatView != null) {
            if (floatView.getParent() != null && floatView.isAttachedToWindow() && windowManager != null) {
                windowManager.removeViewImmediate(floatView);
            }
        }
    }

    public void removeImmediately (Context context) {
        if (floatView != null) {
            if (floatView.getParent() != null && floatView.isAttachedToWindow()) {
                WindowManager wm = getWindowManager(context);
                wm.removeViewImmediate(floatView);
            }
        }
    }

    public final WindowManager getWindowManager(Context context) {
        // Also caches the result in the field that detachImmediately and destroy use.
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        return windowManager;
    }

    public final int dpToPx(DisplayMetrics dm, float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel: at density 2.75, 5 dp gives
        // 13.75 + 0.5 = 14.25, cast to 14.
        return (int) (dm.density * dp + 0.5f);
    }

    public void hide() {
        if (floatView == null) {
            return;
        }

        if (!added) {
            return;
        }

        if (floatView.getVisibility() == View.VISIBLE) {
            floatView.setVisibility(View.GONE);
        }
    }

    public boolean isAttached() {
        if (floatView == null) {
            return false;
        } else {
            return floatView.isAttachedToWindow();
        }
    }

    public boolean isAdded() {
        return added;
    }

    public void destroy() {
        if (added && windowManager != null && floatView != null) {
            floatView.release();
            // The view is released before removal, and it is removed only while it is still in a
            // window with a parent.
            if (floatView.isAttachedToWindow() && floatView.getParent() != null) {
                windowManager.removeView(floatView);
            }

            windowManager = null;
            layoutParams = null;
            floatView = null;
        }

        // Cleared even when nothing was released, so a later attach can add the view again.
        this.added = false;
    }

    public void show() {
        if (floatView == null) {
            return;
        }

        if (!added) {
            return;
        }

        if (floatView.getVisibility() == View.GONE) {
            floatView.setVisibility(View.VISIBLE);
        }
    }

    public void addFloatView(Context context, boolean force) {
        // A view that already has a parent is left where it is, so force has no effect in that
        // case.
        if (floatView != null) {
            if (floatView.getParent() != null)
            return;
        }

        if (LangDebugTool.INSTANCE.isDisabled()) {
            return;
        }


        WindowManager windowManager = getWindowManager(context);

        // force builds a new view even when one exists, bound to the context passed in.
        if (floatView == null || force){
            floatView = new FloatView(context);
            floatView.initView(60, R.drawable.floatIcon);
            floatView.setFloatViewEvent(new FloatViewEventImpl());
        }

        if (layoutParams == null || force){
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            //设置window type
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
            //设置图片格式，效果为背景透明
            params.format = PixelFormat.RGBA_8888;
            //设置浮动窗口不可聚焦（实现操作除浮动窗口外的其他可见窗口的操作）
            params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

            params.gravity = Gravity.START | Gravity.TOP;

            int screenWidth = 0;
            int screenHeight = 0;
            DisplayMetrics dm = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(dm);
            screenWidth = dm.widthPixels;
            screenHeight = dm.heightPixels;

            // 已有参数时保留上次的位置
            params.x = layoutParams == null? screenWidth - dpToPx(dm, 24): layoutParams.x;
            // The first placement puts x at the screen width minus 24 dp and y at eight ninths of
            // the height. For example, 1080x2340 at density 3 gives x 1008 and y 2080. Later
            // rebuilds keep the previous x and y.
            params.y = layoutParams == null?screenHeight*8/9: layoutParams.y;

            params.width =  WindowManager.LayoutParams.WRAP_CONTENT;
            params.height =  WindowManager.LayoutParams.WRAP_CONTENT;

            layoutParams = params;
            // The view receives this same params object, and a later forced rebuild reads x and y
            // back from it.
            floatView.setParams(layoutParams);

        }

        // Each call that reaches this point adds the view, whether the view and params were reused
        // or rebuilt.
        windowManager.addView(floatView, layoutParams);
    }
}
