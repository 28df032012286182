/*
 * Saves a scene through saveSceneUseCase and publishes the outcome on saveResultFlow.
 */
package com.calverex.smart.scene.construct.detail

import com.calverex.smart.scene.business.util.RelationUtil
import com.calverex.smart.scene.model.NormalScene
import com.calverex.smart.scene.model.result.Result
import com.calverex.smart.scene.model.result.data
import com.calverex.smart.scene.model.result.succeeded

internal suspend fun NormalSceneDetailViewModel.saveAsSceneToCloud(
    newNormalScene: NormalScene?
) {
    // A scene passed in takes priority over currentScene; when both are null, the function returns
    // without saving or emitting.
    val scene = newNormalScene?: this.currentScene?: return
    val result: Result<NormalScene?> = saveSceneUseCase(
        Triple(null, RelationUtil.getRelationId(), scene)
    )
    if (result.succeeded) {
        val roomIds = result.data?.roomIds
        // log text is built but not output
        "saveSceneToCloud suc, roomIds:$roomIds"
    }
    // Emitted on success and on failure, so observers must check the result themselves.
    this.saveResultFlow.emit(result)
}
