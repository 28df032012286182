package com.calverex.smart.scene.home.aircraft.tab

import com.calverex.smart.scene.list.plug.api.home.protocol.ISceneTabEmptyContainer

/**
 * Without a plug-in, every tab keeps the empty art the scene home gives it.
 */
internal class DefaultSceneTabEmptyImpl : ISceneTabEmptyContainer {

    override fun getEmptyResources(resources: Map<Int, Map<String, Any>>?): Map<Int, Map<String, Any>>? = resources
}
