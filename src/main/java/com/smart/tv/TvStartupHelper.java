package com.smart.tv;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.calverex.smart.android.common.utils.L;
import com.calverex.smart.api.MicroContext;
import com.calverex.smart.commonbiz.api.login.AbsLoginEventService;
import com.calverex.smart.home.sdk.ThingHomeSdk;
import com.calverex.utilscore.pipeline.start.api.CustomPipelineStartService;

/**
 * TV 启动流程的跳转与设置。
 */
public final class TvStartupHelper {
    /**
     * Addressed by name: the home page joins the build with the light home part.
     */
    public static final String HOME_ACTIVITY = "com.smart.tv.TvHomeActivity";

    private TvStartupHelper() {
    }

    public static boolean isUserLoggedIn() {
        return ThingHomeSdk.getUserInstance().isLogin();
    }

    /**
     * Tells the start pipeline that the user agreed to the terms, so the work held back until then
     * can start.
     */
    public static void initStartupSettings() {
        CustomPipelineStartService pipeline =
                MicroContext.findServiceByName(CustomPipelineStartService.class.getName());
        if (pipeline != null) {
            pipeline.x2("event_user_agree_terms");
        }
    }

    public static void openQrLogin(Activity activity) {
        activity.startActivity(new Intent(activity, TvQrLoginActivity.class));
    }

    /**
     * After the user signed out: ends the session as the app's own sign-out does (the logout
     * pipeline, the login event callbacks, global_user_event), which opens the start page in a
     * fresh task and finishes the caller.
     */
    public static void openStartupAfterLogout(Activity activity) {
        AbsLoginEventService loginEvents =
                MicroContext.findServiceByName(AbsLoginEventService.class.getName());
        loginEvents.reLogin(activity, null);
    }

    /**
     * With clearTask, home becomes the only page of a fresh task and the caller finishes.
     */
    public static void openHome(Activity activity, boolean clearTask) {
        Intent intent = new Intent();
        intent.setClassName(activity, HOME_ACTIVITY);
        if (clearTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            L.e("TvStartupHelper", "home page not available", e);
            return;
        }
        if (clearTask) {
            activity.finish();
        }
    }
}
