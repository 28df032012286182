/*
 * Checks the history chat repository's rename and delete calls against the cloud after one chat
 * was created through the AI stream. The answer helper collects the first value of a result flow
 * in a global-scope coroutine. Meanwhile it idles the Robolectric main looper every 20 ms, so work
 * posted to the main thread can finish. withTimeout fails the test after 10 seconds. Deleting the
 * same chat twice checks that the second delete reports false.
 */
package com.calverex.smart.ai.aiassistant.history.model

import android.os.Looper
import com.calverex.sdk.aistream.ConnectCallback
import com.calverex.sdk.aistream.SessionCallback
import com.calverex.sdk.aistream.StreamResultCallback
import com.calverex.sdk.aistream.ThingAiStream
import com.calverex.smart.android.aistream.data.StreamText
import com.calverex.smart.cloud.CloudSession
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HistoryChatRepositoryTest {

    @After
    fun forget() = CloudSession.forget()

    private fun <T> answer(flow: Flow<ApiResult<T>>): ApiResult<T> = runBlocking {
        withTimeout(10_000) {
            var answer: ApiResult<T>? = null
            // A separate coroutine collects while this one keeps draining the main looper;
            // collecting here directly would leave posted main looper work unrun.
            val job = kotlinx.coroutines.GlobalScope.launch { answer = flow.first() }
            while (answer == null) {
                // Idling before each delay lets any result posted to the main thread reach the
                // collector.
                shadowOf(Looper.getMainLooper()).idle()
                kotlinx.coroutines.delay(20)
            }
            job.join()
            answer!!
        }
    }

    @Test
    fun aChatTheUserHadIsRenamedAndDeletedOnce() {
        CloudSession.forget()
        CloudSession.signIn()
        val stream = ThingAiStream.newInstance()
        var sessionId = ""
        stream.connectWithApp(object : ConnectCallback {
            override fun onSuccess(connectionId: String) {}
            override fun onError(errorCode: Int, errorMessage: String) {}
        })
        stream.createSession(null, null, object : SessionCallback {
            // The send below reads sessionId right after this call, so it carries the created id
            // only if this callback has already run.
            override fun onSuccess(id: String, a: Map<String, Int>, b: Map<String, Int>) { sessionId = id }
            override fun onError(errorCode: Int, errorMessage: String) {}
        })
        stream.sendTextData(sessionId, StreamText().apply { text = "Turn on the lamp" }, null)

        val repository = HistoryChatRepository.getOrCreate(HistoryChatApiImpl())
        // The cloud was cleared, so this is its first chat.
        val chatId = 1L
        assertEquals(ApiResult.Success(true), answer(repository.renameChat(chatId, "Lamp")))
        assertEquals(ApiResult.Success(true), answer(repository.deleteChat(chatId)))
        // A second delete of the same id must answer Success(false), not an error.
        assertEquals(ApiResult.Success(false), answer(repository.deleteChat(chatId)))
    }
}
