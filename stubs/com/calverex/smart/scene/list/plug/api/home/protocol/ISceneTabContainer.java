// Stand-in for the scene list plug-in API's tab protocol: which scene home tabs show, in which order.
package com.calverex.smart.scene.list.plug.api.home.protocol;

import com.calverex.smart.scene.model.constant.SceneType;

import java.util.Map;

public interface ISceneTabContainer {

    Map<Integer, Map<String, Object>> homeTabsV2(Map<Integer, Map<String, Object>> scenes);

    Map<SceneType, Map<String, Object>> homeTabs(Map<SceneType, Map<String, Object>> scenes);

    /** The tabs to show for the given tab titles, by the same rules as homeTabsV2. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    default Map<Integer, Map<String, String>> getTabConfigs(Map<Integer, Map<String, String>> tabTypeTitles) {
        return (Map) homeTabsV2((Map) tabTypeTitles);
    }
}
