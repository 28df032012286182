// Stand-in for the maker's camera base library: the camera pages' routes, opened through the router.
package com.calverex.smart.camera.base.utils;

import android.content.Context;
import android.os.Bundle;

import com.calverex.smart.api.router.UrlRouter;

public final class UrlRouterUtils {

    private UrlRouterUtils() {
    }

    public static void gotoCameraMessageRouter(Context context, String devId, int time, boolean fromMessageCenter) {
        Bundle bundle = new Bundle();
        bundle.putString("devId", devId);
        bundle.putInt("time", time);
        bundle.putBoolean("isFromNewMessageCenter", fromMessageCenter);
        UrlRouter.execute(UrlRouter.makeBuilder(context, "camera_playback_panel", bundle));
    }

    public static void gotoVASInspetionReport(Context context, String devId, String homeId, String reportId, int time) {
        Bundle bundle = new Bundle();
        bundle.putString("devId", devId);
        bundle.putString("homeId", homeId);
        bundle.putString("reportId", reportId);
        bundle.putInt("time", time);
        UrlRouter.execute(UrlRouter.makeBuilder(context, "ipc_inspection_report", bundle));
    }

    public static void gotoCameraMotionActivity(Context context, String devId, int theme) {
        gotoCameraMotionActivity(context, devId, theme, -1);
    }

    public static void gotoCameraMotionActivity(Context context, String devId, int theme, int position) {
        Bundle bundle = new Bundle();
        bundle.putString("extra_camera_uuid", devId);
        bundle.putInt("theme", theme);
        bundle.putInt("extra_position", position);
        UrlRouter.execute(UrlRouter.makeBuilder(context, "camera_motion_monitor", bundle));
    }

    public static void gotoLocalVideoPhoto(Context context, String devId, int theme) {
        Bundle bundle = new Bundle();
        bundle.putString("extra_camera_uuid", devId);
        bundle.putInt("theme", theme);
        UrlRouter.execute(UrlRouter.makeBuilder(context, "camera_local_video_photo", bundle));
    }

    public static void gotoH5(String url) {
        UrlRouter.open(com.calverex.smart.api.MicroContext.getApplication(), url);
    }
}
