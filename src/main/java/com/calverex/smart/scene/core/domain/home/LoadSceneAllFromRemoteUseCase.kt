/*
 * Fetches the scene list for the given Long from the scene repository's remote side, on the IO
 * dispatcher.
 */
package com.calverex.smart.scene.core.domain.home

import com.calverex.smart.scene.core.di.IoDispatcher
import com.calverex.smart.scene.core.domain.UseCase
import com.calverex.smart.scene.model.NormalScene
import com.calverex.smart.scene.repository.api.SceneRepository
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher

class LoadSceneAllFromRemoteUseCase @Inject constructor(
    val repository: SceneRepository,
    @IoDispatcher dispatcher: CoroutineDispatcher
) : UseCase<Long, List<NormalScene>>(dispatcher) {
    override suspend fun execute(parameters: Long): List<NormalScene>? {
        // A null answer becomes Result.Error through invoke; an empty list stays a Success.
        return repository.loadSceneAllFromRemote(parameters)
    }
}
