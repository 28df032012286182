package com.calverex.smart.homepage.light.room.dpc

/**
 * Forwards a changed scene id to [LightRoomDSLFragment.sceneChanged].
 */
internal class SceneChangedHandler(private val fragment: LightRoomDSLFragment) : Function1<String, Unit> {

    /**
     * Implements Function1 so it can be passed where a (String) -> Unit is expected.
     */
    override fun invoke(id: String) {
        fragment.sceneChanged(id)
    }
}
