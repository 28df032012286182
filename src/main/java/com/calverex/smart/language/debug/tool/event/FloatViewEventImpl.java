/*
 * Handles taps on the language debug floating button. A click reads the collected strings from
 * LangCollector on a background thread, then switches to the UI thread to hide the floating
 * window, mark the plugin as showing and open the language plugin service on the current activity.
 * The plugin callback keeps that state in step: closing clears the showing flag and shows the
 * window again, and opening hides it. Up, move and double-click events do nothing.
 */
package com.calverex.smart.language.debug.tool.event;

import android.app.Activity;

import com.google.gson.Gson;
import com.zenlanex.smart.gzlminiapp.open.api.AbsThingLangPluginService;
import com.zenlanex.smart.gzlminiapp.open.callback.IThingLangPluginCallback;
import com.calverex.smart.api.MicroContext;
import com.calverex.smart.language.debug.tool.LangDebugTool;
import com.calverex.smart.language.debug.tool.collect.LangCollector;
import com.calverex.smart.language.debug.tool.manager.ActivityLifeManager;
import com.calverex.smart.language.debug.tool.manager.FloatWindowManager;
import com.calverex.smart.language.debug.tool.util.ViewUtil;

import java.util.List;

public class FloatViewEventImpl implements IFloatViewEvent {

    @Override
    public void onUp() {

    }

    @Override
    public void onMove(int currentX, int currentY) {

    }

    @Override
    public void onClick() {
        // The string list is fetched off the main thread; only the plugin display is posted back
        // through runOnUiThread, since it touches windows and the activity.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<String> list =
                        LangCollector.INSTANCE.getCollectedStrings();
                String debugInfo = " debug string list : " + new Gson().toJson(list);
                ViewUtil.INSTANCE.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showPlugin(list);
                    }
                });

            }
        }).start();

    }

    private void showPlugin(List<String> list){
        FloatWindowManager.getInstance().hide();
        LangDebugTool.INSTANCE.setPluginShowing(true);
        openPlugin(list);
    }

    /**
     * When no plugin service is registered, this returns without opening anything; the hidden
     * window and showing flag set by showPlugin stay as they are. The activity passed may be null
     * if none is tracked.
     */
    public final void openPlugin(List<String> list) {
        AbsThingLangPluginService service = (AbsThingLangPluginService)
                MicroContext.findServiceByName(AbsThingLangPluginService.class.getName());
        if (service != null) {
            Activity activity = ActivityLifeManager.getInstance().getCurrentActivity();
            service.showLangPlugin(activity, list, new IThingLangPluginCallback() {
                @Override
                public void onClose() {
                    LangDebugTool.INSTANCE.setPluginShowing(false);
                    FloatWindowManager.getInstance().show();
                }

                @Override
                public void onOpen() {
                    FloatWindowManager.getInstance().hide();
                    LangDebugTool.INSTANCE.setPluginShowing(true);
                }

                @Override
                public void onError(Exception exception) {
                }
            });
        }
    }

    @Override
    public void onDoubleClick() {

    }
}
