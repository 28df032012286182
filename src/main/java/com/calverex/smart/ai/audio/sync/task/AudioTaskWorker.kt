/*
 * Runs one task inline on the calling coroutine after logging the worker id; task exceptions reach
 * the caller.
 */
package com.calverex.smart.ai.audio.sync.task

import com.calverex.smart.android.common.utils.L

class AudioTaskWorker(private val workerId: Int) {

    private val TAG = "AudioTaskWorker"

    suspend fun execute(task: AbsAudioTask) {
        L.i(TAG, "Worker-$workerId executing task")
        task.execute()
    }
}
