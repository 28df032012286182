/*
 * Buffers tasks in an unbounded channel drained by three consumer coroutines; each consumer
 * borrows a pool worker per task and returns it in finally.
 */
package com.calverex.smart.ai.audio.sync.task

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch

class AudioTaskQueue(
    private val taskPool: AudioTaskWorkerPool,
    private val scope: CoroutineScope
) {
    companion object {
        private const val TASK_WORKER_COUNT = 3
    }

    private val name = "AudioTaskQueue"
    private val channel = Channel<AbsAudioTask>(Channel.UNLIMITED)

    init {
        repeat(TASK_WORKER_COUNT) { index ->
            scope.launch {
                // Each task reaches exactly one consumer, so at most three run at once; caught
                // exceptions are printed and the loop continues.
                for (task in channel) {
                    val worker = taskPool.acquire()
                    try {
                        worker.execute(task)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    } finally {
                        taskPool.release(worker)
                    }
                }
            }

        }
    }

    fun submit(task: AbsAudioTask) {
        // Separate launches may run in any order, so submission order is not guaranteed.
        scope.launch {
            channel.send(task)
        }
    }
}
