/*
 * Reads two packaging settings from PackConfig with fallbacks: the playback version string, which
 * falls back to the app string resource, and the cloud-storage flag, which falls back to true.
 */
package com.calverex.smart.ipc.camera.panel.ui.storage.utils;

import com.calverex.smart.api.MicroContext;
import com.calverex.smart.ipc.camera.panel.ui.R;
import com.calverex.smart.thingpackconfig.PackConfig;

public class ThingConfigUtils {

    public static String getPlaybackVersion() {
        return PackConfig.getString("camera_playback_version", MicroContext.getApplication().getResources().getString(R.string.t));
    }

    public static boolean isCloudEnabled() {
        return PackConfig.getBoolean("is_cloud_storage_support", true);
    }
}
