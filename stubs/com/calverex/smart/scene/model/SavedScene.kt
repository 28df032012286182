// Stand-in for the scene SDK's answer to a scene save: the scene's id and the rooms it was put in.
package com.calverex.smart.scene.model

data class SavedScene(
    var id: String? = null,
    var roomIds: List<Long>? = null
)
