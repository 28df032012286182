/*
 * Checks how UseCase turns execute into a Result: a value becomes Result.Success, a thrown
 * exception becomes Result.Error carrying that exception, and a null return also becomes an error.
 */
package com.calverex.smart.scene.core.domain

import com.calverex.smart.scene.model.result.Result
import com.calverex.smart.scene.model.result.succeeded
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class UseCaseTest {

    /**
     * One input per outcome: 4 halves to 2, -2 throws, and 3 is odd and gives null. Unconfined
     * runs the work on the calling thread, so runBlocking can drive it.
     */
    private class Half : UseCase<Int, Int>(Dispatchers.Unconfined) {
        override suspend fun execute(parameters: Int): Int? = when {
            parameters < 0 -> throw IllegalArgumentException("negative")
            parameters % 2 == 1 -> null
            else -> parameters / 2
        }
    }

    @Test
    fun valueFailureAndMissingDataBecomeResults() = runBlocking {
        val useCase = Half()
        assertEquals(Result.Success(2), useCase(4))
        val failed = useCase(-2)
        assertTrue(failed is Result.Error && failed.exception.message == "negative")
        val missing = useCase(3)
        assertTrue(missing is Result.Error)
        assertFalse(missing.succeeded)
    }
}
