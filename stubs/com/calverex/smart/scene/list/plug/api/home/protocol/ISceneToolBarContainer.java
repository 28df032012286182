// Stand-in for the scene list plug-in API's toolbar protocol.
package com.calverex.smart.scene.list.plug.api.home.protocol;

public interface ISceneToolBarContainer {
    boolean isShowSceneLogBadge();
}
