package com.calverex.smart.scene.home.aircraft.tab

import com.calverex.smart.scene.list.plug.api.home.protocol.ISceneToolBarContainer

/**
 * Without a plug-in, the scene log keeps its unread badge.
 */
internal class DefaultSceneToolBarImpl : ISceneToolBarContainer {

    override fun isShowSceneLogBadge(): Boolean = true
}
