// Stand-in for the scene SDK's plugin, which the SDK plugin registry hands out.
package com.calverex.smart.scene.api;

public interface IThingNewScenePlugin {

    ISceneService sceneServiceInstance();
}
