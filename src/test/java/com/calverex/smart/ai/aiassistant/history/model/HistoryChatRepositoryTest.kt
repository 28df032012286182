package com.calverex.smart.ai.aiassistant.history.model

import android.os.Looper
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HistoryChatRepositoryTest {

    @Test
    fun deletingAChatWithNoServerBehindItFails() {
        val repository = HistoryChatRepository.getOrCreate(HistoryChatApiImpl())
        val result = runBlocking {
            withTimeout(10_000) {
                val flow = repository.deleteChat(7L)
                var answer: ApiResult<Boolean>? = null
                val job = kotlinx.coroutines.GlobalScope.launch { answer = flow.first() }
                while (answer == null) {
                    shadowOf(Looper.getMainLooper()).idle()
                    kotlinx.coroutines.delay(20)
                }
                job.join()
                answer!!
            }
        }
        assertTrue(result is ApiResult.Failure)
        assertFalse(result.isSuccess())
    }
}
