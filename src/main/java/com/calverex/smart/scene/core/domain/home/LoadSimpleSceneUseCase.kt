/*
 * Has the same shape and input Pair as the local loader, but delegates to the repository's
 * loadSimpleScene, not loadSimpleSceneFromLocal.
 */
package com.calverex.smart.scene.core.domain.home

import com.calverex.smart.scene.core.di.IoDispatcher
import com.calverex.smart.scene.core.domain.UseCase
import com.calverex.smart.scene.model.NormalScene
import com.calverex.smart.scene.repository.api.SceneRepository
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher

class LoadSimpleSceneUseCase @Inject constructor(
    val repository: SceneRepository,
    @IoDispatcher dispatcher: CoroutineDispatcher
) : UseCase<Pair<Long, String>, NormalScene>(dispatcher) {
    override suspend fun execute(parameters: Pair<Long, String>): NormalScene? {
        // Callers must build the Pair with the Long first, because first and second map directly
        // onto the repository's two arguments.
        return repository.loadSimpleScene(parameters.first, parameters.second)
    }
}
