package com.calverex.smart.ai.assistant.api

import com.calverex.smart.ai.assistant.data.AiServiceConfig
import com.calverex.smart.ai.assistant.data.AiServiceResult
import com.calverex.smart.ai.assistant.data.AiServiceTask
import com.calverex.smart.api.service.MicroService

/**
 * A task can report back two ways: startVoiceTask and getTaskResult return results directly, and
 * progress also arrives through the registered IAiServiceCallback instances.
 */
abstract class AiVoiceService : MicroService() {

    /**
     * Start a voice task
     *
     * @return Task result
     */

    abstract fun startVoiceTask(config: AiServiceConfig): AiServiceResult

    /**
     * Get current task state
     */
    abstract fun getCurrentTask(): AiServiceTask?

    /**
     * Cancel task
     */
    abstract fun cancelTask(taskId: String)

    /**
     * Send audio data
     *
     * @param audioCodec Audio format
     * @param rawAudio   Raw audio data
     * @param pcmAudio   PCM audio data
     */
    abstract fun sendAudio(audioCodec: Int, rawAudio: ByteArray?, pcmAudio: ByteArray)
    /**
     * Get task result (single query)
     */

    abstract fun getTaskResult(taskId: String): AiServiceResult

    /**
     * Register callback
     */
    abstract fun registerCallback(callback: IAiServiceCallback)

    /**
     * Unregister callback
     */
    abstract fun unregisterCallback(callback: IAiServiceCallback)

    /**
     * Returns null unless overridden. Both the argument and the result are untyped, so the caller
     * and the implementation must agree on the real types.
     */
    open fun attachListener(listener: Any?): Any? = null

    /**
     * Does nothing by default, so a subclass that holds resources must override this to release
     * them.
     */
    open fun release() {
        // Subclasses need to override this method as appropriate
    }
}
