// Stand-in for the home SDK's scene instance: runs a scene that the scene plugin's store holds.
package com.calverex.smart.home.sdk;

import com.calverex.sdk.core.PluginManager;
import com.calverex.smart.scene.api.IThingNewScenePlugin;
import com.calverex.smart.scene.api.ThingNewScenePlugin;
import com.calverex.smart.scene.model.NormalScene;
import com.calverex.smart.sdk.api.IResultCallback;

public class ThingSmartScene {
    private final String sceneId;

    public ThingSmartScene(String sceneId) {
        this.sceneId = sceneId;
    }

    public void executeScene(IResultCallback callback) {
        NormalScene scene = ThingNewScenePlugin.findScene(sceneId);
        if (scene == null) {
            callback.onError("scene_not_found", "no scene " + sceneId);
            return;
        }
        PluginManager.service(IThingNewScenePlugin.class).sceneServiceInstance().executeService().executeScene(scene, callback);
    }
}
