/*
 * Reads the scene under edit from the edit repository, either once through invoke or as a stream
 * through observe.
 */
package com.calverex.smart.scene.core.domain.edit

import com.calverex.smart.scene.core.di.IoDispatcher
import com.calverex.smart.scene.core.domain.UseCase
import com.calverex.smart.scene.model.NormalScene
import com.calverex.smart.scene.model.result.Result
import com.calverex.smart.scene.repository.api.EditSceneRepository
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class LoadEditSceneUseCase @Inject constructor(
    private val repository: EditSceneRepository,
    @IoDispatcher dispatcher: CoroutineDispatcher
) : UseCase<Unit, NormalScene>(dispatcher) {

    /**
     * A null edit scene makes invoke return Result.Error.
     */
    override suspend fun execute(parameters: Unit): NormalScene? {
        return repository.getEditScene()
    }

    /**
     * Emits the edit scene now and again after each change to it.
     */
    fun observe(parameters: Unit): Flow<Result<NormalScene>> {
        // Every value is wrapped as Success. This flow keeps the collector's context rather than
        // the IO dispatcher, and errors from the repository reach the collector as thrown
        // exceptions.
        return repository.observeEditScene().map { Result.Success(it) }
    }
}
