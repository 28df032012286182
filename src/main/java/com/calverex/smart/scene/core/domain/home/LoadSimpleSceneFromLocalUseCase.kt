/*
 * Wraps one repository call as an injectable UseCase: it takes a Pair of a Long and a String,
 * returns a NormalScene or null, and passes the injected IO dispatcher to the UseCase base class.
 */
package com.calverex.smart.scene.core.domain.home

import com.calverex.smart.scene.core.di.IoDispatcher
import com.calverex.smart.scene.core.domain.UseCase
import com.calverex.smart.scene.model.NormalScene
import com.calverex.smart.scene.repository.api.SceneRepository
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher

/**
 * 加载离线情景的 UseCase
 */
class LoadSimpleSceneFromLocalUseCase @Inject constructor(
    val repository: SceneRepository,
    @IoDispatcher dispatcher: CoroutineDispatcher
) : UseCase<Pair<Long, String>, NormalScene>(dispatcher) {
    override suspend fun execute(parameters: Pair<Long, String>): NormalScene? {
        // The pair is unpacked in order, Long then String, and any null from the repository is
        // returned unchanged.
        return repository.loadSimpleSceneFromLocal(parameters.first, parameters.second)
    }
}
