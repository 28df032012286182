package com.calverex.smart.scene.core.domain.extension

import com.calverex.smart.scene.core.di.IoDispatcher
import com.calverex.smart.scene.core.domain.UseCase
import com.calverex.smart.scene.repository.api.ExtRepository
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher

/**
 * A scene's colour and icon: the ones it has, with a missing one taken from the first the cloud
 * offers.
 */
class GenerateIconStyleUseCase @Inject constructor(
    private val repository: ExtRepository,
    @IoDispatcher dispatcher: CoroutineDispatcher
) : UseCase<Pair<String?, String?>, Pair<String?, String?>>(dispatcher) {
    override suspend fun execute(parameters: Pair<String?, String?>): Pair<String?, String?>? {
        val (color, icon) = parameters
        if (!color.isNullOrEmpty() && !icon.isNullOrEmpty()) return parameters
        val styles = repository.loadIconStyles()
        return Pair(
            color?.takeIf { it.isNotEmpty() } ?: styles?.first?.firstOrNull(),
            icon?.takeIf { it.isNotEmpty() } ?: styles?.second?.firstOrNull()
        )
    }
}
