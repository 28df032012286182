/*
 * Supplies the scene home plug with its three default containers: the tab list, the empty-tab view
 * and the toolbar. Each one comes wrapped in a PlugSceneResponse.
 */
package com.calverex.smart.scene.home.aircraft.tab

import com.calverex.smart.scene.list.plug.api.home.IPlugSceneHomeApi
import com.calverex.smart.scene.list.plug.api.home.protocol.ISceneTabContainer
import com.calverex.smart.scene.list.plug.api.home.protocol.ISceneTabEmptyContainer
import com.calverex.smart.scene.list.plug.api.home.protocol.ISceneToolBarContainer
import com.calverex.smart.scene.list.plug.api.servicehook.PlugSceneResponse

internal class DefaultPlugSceneHomeImpl : IPlugSceneHomeApi {

    /**
     * Each call builds a new container; none of the three getters caches its instance.
     */
    override fun getSceneTabContainer(): PlugSceneResponse<ISceneTabContainer> {
        return PlugSceneResponse(DefaultSceneTabImpl())
    }

    override fun getSceneTabEmptyContainer(): PlugSceneResponse<ISceneTabEmptyContainer> {
        return PlugSceneResponse(DefaultSceneTabEmptyImpl())
    }

    override fun getSceneToolBarContainer(): PlugSceneResponse<ISceneToolBarContainer> {
        return PlugSceneResponse(DefaultSceneToolBarImpl())
    }

}
