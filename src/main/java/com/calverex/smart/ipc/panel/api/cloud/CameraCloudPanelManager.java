/*
 * One eagerly made instance; opening reads the config's "url" string and routes to the "thingweb"
 * target with it added to a copy of the extras.
 */
package com.calverex.smart.ipc.panel.api.cloud;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.calverex.smart.api.router.UrlRouter;

/** Opens the camera's cloud storage page: the web page the cloud's URL configuration names. */
public final class CameraCloudPanelManager {

    private static final CameraCloudPanelManager INSTANCE = new CameraCloudPanelManager();

    private CameraCloudPanelManager() {
    }

    public static CameraCloudPanelManager getInstance() {
        return INSTANCE;
    }

    public void jumpToCloudWebContainer(Activity activity, JSONObject urlConfig, Bundle extras) {
        // Returns quietly, with no routing or error, when the activity or config is null or the
        // url is null or empty.
        if (activity == null || urlConfig == null) {
            return;
        }
        String url = urlConfig.getString("url");
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // The copy leaves the caller's extras unchanged; a "url" key already among them is
        // overwritten.
        Bundle bundle = extras != null ? new Bundle(extras) : new Bundle();
        bundle.putString("url", url);
        UrlRouter.execute(UrlRouter.makeBuilder(activity, "thingweb", bundle));
    }
}
