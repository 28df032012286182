package com.calverex.smart.scene.core.domain.recommend

import com.calverex.smart.scene.core.di.IoDispatcher
import com.calverex.smart.scene.core.domain.UseCase
import com.calverex.smart.scene.model.NormalScene
import com.calverex.smart.scene.repository.api.RecommendRepository
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher

/**
 * Adds one recommended scene to a home (first) and gives it back with its new id.
 */
class AddAIGCDeviceRecommendUseCase @Inject constructor(
    private val repository: RecommendRepository,
    @IoDispatcher dispatcher: CoroutineDispatcher
) : UseCase<Pair<Long, NormalScene>, NormalScene>(dispatcher) {
    override suspend fun execute(parameters: Pair<Long, NormalScene>): NormalScene? =
        repository.addRecommends(parameters.first, listOf(parameters.second)).firstOrNull()
}
