/*
 * Process-wide entry point that hands every task to one queue on a Default-dispatcher scope; the
 * SupervisorJob keeps one failed coroutine from cancelling the others.
 */
package com.calverex.smart.ai.audio.sync.task

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

object AudioTaskManager {

    private val TAG = "AudioTaskManager"

    //任务队列协程作用域
    private val scope = CoroutineScope(Dispatchers.Default + SupervisorJob())

    //任务分配协程池
    private val workerPool = AudioTaskWorkerPool(3)

    //任务队列管理器，管理所有的异步任务
    private val queue = AudioTaskQueue(workerPool, scope)

    fun submit(task: AbsAudioTask) {
        queue.submit(task)
    }
}
