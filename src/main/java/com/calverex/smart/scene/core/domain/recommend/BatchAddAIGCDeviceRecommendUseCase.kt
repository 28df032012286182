/*
 * Use case that hands a batch of recommended scenes to the recommend repository on the IO
 * dispatcher.
 */
package com.calverex.smart.scene.core.domain.recommend

import com.calverex.smart.scene.core.di.IoDispatcher
import com.calverex.smart.scene.core.domain.UseCase
import com.calverex.smart.scene.model.NormalScene
import com.calverex.smart.scene.repository.api.RecommendRepository
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher

/**
 * Adds several recommended scenes to a home (first); the ones added. Fails when none was.
 */
class BatchAddAIGCDeviceRecommendUseCase @Inject constructor(
    private val repository: RecommendRepository,
    @IoDispatcher dispatcher: CoroutineDispatcher
) : UseCase<Pair<Long, List<NormalScene>>, List<NormalScene>>(dispatcher) {
    /**
     * Example: of 3 scenes sent, 2 added gives Success with those 2. None added gives an empty
     * list, which takeIf turns into null and invoke turns into Result.Error.
     */
    override suspend fun execute(parameters: Pair<Long, List<NormalScene>>): List<NormalScene>? =
        repository.addRecommends(parameters.first, parameters.second).takeIf { it.isNotEmpty() }
}
