package com.calverex.smart.scene.core.domain.edit

import com.calverex.smart.scene.core.di.IoDispatcher
import com.calverex.smart.scene.core.domain.UseCase
import com.calverex.smart.scene.model.NormalScene
import com.calverex.smart.scene.repository.api.SceneRepository
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher

/**
 * Saves a scene to the cloud: (id it is saved under, or null to keep its own; home id; scene).
 * A scene without id is created, one with id replaces the stored one.
 */
class SaveSceneUseCase @Inject constructor(
    private val repository: SceneRepository,
    @IoDispatcher dispatcher: CoroutineDispatcher
) : UseCase<Triple<String?, Long, NormalScene>, NormalScene>(dispatcher) {

    override suspend fun execute(parameters: Triple<String?, Long, NormalScene>): NormalScene? {
        val (sceneId, homeId, scene) = parameters
        sceneId?.let { scene.id = it }
        return if (repository.saveScene(homeId, scene)) scene else null
    }
}
