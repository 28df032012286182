/*
 * Adjusts the scene home tab maps before they are shown. When the sceneSceneTab template style is
 * STYLE_6, the tabs are put in ascending key order, and the Int-keyed version may also drop tab
 * 3000. Both methods read the style on every call and return null for null input.
 */
package com.calverex.smart.scene.home.aircraft.tab

import com.calverex.smart.android.common.utils.L
import com.calverex.smart.api.MicroContext
import com.calverex.smart.scene.business.util.RelationUtil
import com.calverex.smart.scene.list.plug.api.home.protocol.ISceneTabContainer
import com.calverex.smart.scene.model.constant.SceneType
import com.calverex.smart.uibizcomponents.UiBizComponentsStyle
import com.calverex.smart.uibizcomponents.utils.TemplateUtils

internal class DefaultSceneTabImpl : ISceneTabContainer {

    override fun homeTabsV2(scenes: Map<Int, Map<String, Any>>?): Map<Int, Map<String, Any>>? {
        var result = scenes
        val templateVersion = TemplateUtils.getStyle(
            MicroContext.getApplication(),
            "sceneSceneTab"
        )
        val v6No = UiBizComponentsStyle.STYLE_6.no
        if (templateVersion == v6No) {
            L.i("DefaultSceneTabImpl", "sceneSceneTab v6, sort by ordinal.")
            // For example, keys {3000, 1000, 2000} come out as 1000, 2000, 3000; toMutableMap
            // below keeps that order. With other styles the caller's order is kept.
            result = result?.toSortedMap { o1, o2 -> o1 - o2 }
        }

        // Tab 3000 is only kept when both relation checks pass
        val map = result?.toMutableMap()
        // An empty input skips the relation checks and comes back as an empty copy.
        if (!map.isNullOrEmpty()) {
            if (!RelationUtil.hasRelation() || !RelationUtil.isRelationAvailable()) {
                map.remove(3000)
            }
        }
        return map
    }

    override fun homeTabs(scenes: Map<SceneType, Map<String, Any>>?): Map<SceneType, Map<String, Any>>? {
        var result = scenes
        val templateVersion = TemplateUtils.getStyle(
            MicroContext.getApplication(),
            "sceneSceneTab"
        )
        val v6No = UiBizComponentsStyle.STYLE_6.no
        if (templateVersion == v6No) {
            L.i("DefaultSceneTabImpl", "sceneSceneTab v6, sort by ordinal.")
            // Sorts by enum declaration order. Unlike homeTabsV2, no tab is removed here, and with
            // other styles the input map itself is returned.
            result = result?.toSortedMap { o1, o2 -> o1.ordinal - o2.ordinal }
        }
        return result
    }

}
