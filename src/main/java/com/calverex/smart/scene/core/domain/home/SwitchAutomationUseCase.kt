/*
 * Turns an automation on or off through the scene repository on the IO dispatcher, and reports the
 * repository's Boolean as a Result.
 */
package com.calverex.smart.scene.core.domain.home

import com.calverex.smart.scene.business.util.RelationUtil
import com.calverex.smart.scene.core.di.IoDispatcher
import com.calverex.smart.scene.core.domain.UseCase
import com.calverex.smart.scene.repository.api.SceneRepository
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher

class SwitchAutomationUseCase @Inject constructor(
    private val repository: SceneRepository,
    @IoDispatcher dispatcher: CoroutineDispatcher
) : UseCase<SwitchAutomationParams, Boolean>(dispatcher) {
    override suspend fun execute(parameters: SwitchAutomationParams): Boolean? {
        // The relation id is read when execute runs. A false answer comes back as Success(false);
        // only null becomes an Error.
        return repository.switchAutomation(RelationUtil.getRelationId(), parameters.sceneId, parameters.enable)
    }
}
