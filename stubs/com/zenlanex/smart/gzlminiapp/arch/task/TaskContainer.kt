// Stand-in for the mini app engine's task runner: the tasks of one launch; it starts each task once
// it is ready, on the main looper, and reports the end of all of them or the first failure.
package com.zenlanex.smart.gzlminiapp.arch.task

import android.os.Handler
import android.os.Looper
import java.util.concurrent.CopyOnWriteArrayList

class TaskContainer {
    private val tasks = ArrayList<Task>()
    private val listeners = CopyOnWriteArrayList<TaskListener>()
    private val main = Handler(Looper.getMainLooper())
    private var callback: ExecutionCallback? = null
    @Volatile
    private var finished = false

    interface ExecutionCallback {
        fun onSuccess()

        fun onFailure(task: Task, error: Throwable)
    }

    interface TaskListener {
        fun onTaskStart(task: Task)

        fun onTaskEnd(task: Task, error: Throwable?)
    }

    fun configure(block: (TaskContainer) -> Unit) {
        block(this)
    }

    fun <T : Task> addTask(factory: () -> T): T = factory().also {
        it.container = this
        tasks.add(it)
    }

    fun getTasks(): List<Task> = ArrayList(tasks)

    fun addTaskListener(listener: TaskListener) {
        listeners.add(listener)
    }

    fun isFinished(): Boolean = finished

    fun execute(callback: ExecutionCallback) {
        this.callback = callback
        main.post { schedule() }
    }

    /** Ends the launch early; a task that stops it calls this. */
    fun cancel(task: Task, error: Throwable) {
        onTaskEnd(task, error)
    }

    internal fun onTaskEnd(task: Task, error: Throwable?) {
        main.post {
            if (finished || task.state != Task.State.RUNNING) return@post
            task.state = if (error == null) Task.State.DONE else Task.State.FAILED
            listeners.forEach { it.onTaskEnd(task, error) }
            if (error != null) {
                finished = true
                callback?.onFailure(task, error)
            } else {
                schedule()
            }
        }
    }

    private fun schedule() {
        if (finished) return
        if (tasks.all { it.state == Task.State.DONE }) {
            finished = true
            callback?.onSuccess()
            return
        }
        val ready = tasks.filter { it.state == Task.State.IDLE && it.isReady() }
        if (ready.isEmpty() && tasks.none { it.state == Task.State.RUNNING }) {
            val stuck = tasks.first { it.state == Task.State.IDLE }
            finished = true
            callback?.onFailure(stuck, IllegalStateException("task ${stuck.name} can never run"))
            return
        }
        ready.forEach { task ->
            listeners.forEach { it.onTaskStart(task) }
            task.start()
        }
    }
}
