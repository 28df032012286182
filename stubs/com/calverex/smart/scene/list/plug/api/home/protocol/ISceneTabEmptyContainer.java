// Stand-in for the scene list plug-in API's empty-tab protocol: the art each tab shows when empty.
package com.calverex.smart.scene.list.plug.api.home.protocol;

import java.util.Map;

public interface ISceneTabEmptyContainer {
    Map<Integer, Map<String, Object>> getEmptyResources(Map<Integer, Map<String, Object>> resources);
}
