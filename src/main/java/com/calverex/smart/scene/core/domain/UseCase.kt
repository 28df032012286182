/*
 * Base for one-shot operations. invoke runs a subclass's execute on the dispatcher given to the
 * constructor and wraps the outcome in a Result.
 */
package com.calverex.smart.scene.core.domain

import com.calverex.smart.scene.model.result.Result
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

abstract class UseCase<in P, R>(private val coroutineDispatcher: CoroutineDispatcher) {

    suspend operator fun invoke(parameters: P): Result<R> {
        return try {
            withContext(coroutineDispatcher) {
                val value = execute(parameters)
                // A null answer becomes an Error holding an IllegalStateException, not a Success.
                if (value == null) Result.Error(IllegalStateException("${javaClass.simpleName}: no data"))
                else Result.Success(value)
            }
        } catch (e: Exception) {
            // Any Exception from execute or the context switch becomes Result.Error, so callers
            // get it as a value instead of a throw.
            Result.Error(e)
        }
    }

    protected abstract suspend fun execute(parameters: P): R?
}
