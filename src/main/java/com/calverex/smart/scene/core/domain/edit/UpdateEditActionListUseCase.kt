/*
 * Replaces the action list of the scene under edit with the given list, running on the IO
 * dispatcher.
 */
package com.calverex.smart.scene.core.domain.edit

import com.calverex.smart.scene.core.di.IoDispatcher
import com.calverex.smart.scene.core.domain.UseCase
import com.calverex.smart.scene.model.action.SceneAction
import com.calverex.smart.scene.repository.api.EditSceneRepository
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher

class UpdateEditActionListUseCase @Inject constructor(
    private val repository: EditSceneRepository,
    @IoDispatcher dispatcher: CoroutineDispatcher
) : UseCase<List<SceneAction>, Boolean>(dispatcher) {

    /**
     * Returns true whenever updateActions returns; being public, a direct call bypasses the
     * dispatcher and the error wrapping.
     */
    public override suspend fun execute(parameters: List<SceneAction>): Boolean? {
        repository.updateActions(parameters)
        return true
    }
}
