/*
 * Clears the scene under edit in the edit repository, running on the injected IO dispatcher.
 */
package com.calverex.smart.scene.core.domain.edit

import com.calverex.smart.scene.core.di.IoDispatcher
import com.calverex.smart.scene.core.domain.UseCase
import com.calverex.smart.scene.repository.api.EditSceneRepository
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher

class ClearEditSceneUseCase @Inject constructor(
    private val repository: EditSceneRepository,
    @IoDispatcher dispatcher: CoroutineDispatcher
) : UseCase<Unit, Boolean>(dispatcher) {

    /**
     * Returns true once clearEditScene returns, and a throw becomes Result.Error through invoke;
     * since the method is public, a direct call skips that wrapping.
     */
    public override suspend fun execute(parameters: Unit): Boolean? {
        repository.clearEditScene()
        return true
    }
}
