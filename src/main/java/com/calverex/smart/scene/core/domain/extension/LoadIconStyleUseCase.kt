/*
 * Wraps the extension repository's style lookup as a use case, so the load runs on the IO
 * dispatcher and arrives as a Result.
 */
package com.calverex.smart.scene.core.domain.extension

import com.calverex.smart.scene.core.di.IoDispatcher
import com.calverex.smart.scene.core.domain.UseCase
import com.calverex.smart.scene.repository.api.ExtRepository
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher

/**
 * The colours and icons a tap-to-run scene can take.
 */
class LoadIconStyleUseCase @Inject constructor(
    private val repository: ExtRepository,
    @IoDispatcher dispatcher: CoroutineDispatcher
) : UseCase<Unit, Pair<List<String>, List<String>>>(dispatcher) {
    override suspend fun execute(parameters: Unit): Pair<List<String>, List<String>>? {
        // A null pair from the repository turns into Result.Error; a pair of empty lists still
        // gives a Success.
        return repository.loadIconStyles()
    }
}
