package com.calverex.smart.homepage.light.room.dpc

/**
 * Forwards an added scene id to [LightRoomDSLFragment.sceneAdded].
 */
internal class SceneAddedHandler(private val fragment: LightRoomDSLFragment) : (String) -> Unit {

    /**
     * Holds the fragment for as long as this handler is referenced.
     */
    override fun invoke(id: String) {
        fragment.sceneAdded(id)
    }
}
