/*
 * Singleton ActivityLifeManager listener that ties the floating window to the activity lifecycle.
 * It asks LangDebugTool to try showing the window when the first activity starts, or when an
 * activity of one specific class name is created. Once the window has been added, it uses
 * WindowStatusManager to attach the window on resume and detach it on pause. Started, stopped and
 * last-activity events are ignored.
 */
package com.calverex.smart.language.debug.tool.manager;

import android.app.Activity;

import com.calverex.smart.language.debug.tool.LangDebugTool;

/**
 * 监听Activity生命周期
 * 用于管理浮动窗口状态
 */
public class WindowStatusLifecycleListener implements ActivityLifeManager.ActivityLifeEvent {

    private WindowStatusLifecycleListener(){

    }

    public static class InstanceHolder {
        public static final WindowStatusLifecycleListener instance = new WindowStatusLifecycleListener();

        public static WindowStatusLifecycleListener getInstance() {
            return instance;
        }
    }

    public static WindowStatusLifecycleListener getInstance() {
        return InstanceHolder.getInstance();
    }


    @Override
    public void onActivityCreate(Activity activity) {
        // Matched by the exact class name string, so only that class triggers it, not its
        // subclasses.
        if ("com.calverex.smart.hometab.activity.FamilyHomeActivity".equals((activity.getClass().getName()))) {
            LangDebugTool.INSTANCE.tryShowFloatWindow();
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Before the window has been added there is nothing to move, so pause and resume do
        // nothing.
        if (!FloatWindowManager.getInstance().isAdded()) {
            return;
        }

        WindowStatusManager.getInstance().detachFromActivity(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (!FloatWindowManager.getInstance().isAdded()) {
            return;
        }

        WindowStatusManager.getInstance().attachToActivity(activity);
    }

    @Override
    public void onFirstActivityStarted(Activity activity) {
        LangDebugTool.INSTANCE.tryShowFloatWindow();
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onLastActivityFinishing() {

    }
}
