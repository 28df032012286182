// Stand-in for the scene list plug-in API's scene home router.
package com.calverex.smart.scene.list.plug.api.home;

import android.content.Context;

import com.calverex.smart.scene.list.plug.api.home.bean.DeviceScenesRouter;
import com.calverex.smart.scene.list.plug.api.servicehook.PlugSceneResponse;

public interface IPlugSceneHomeRouter {
    PlugSceneResponse<Boolean> openDeviceScenes(Context context, DeviceScenesRouter param);
}
