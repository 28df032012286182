// Stand-in for the mini app engine's task runner: a task of a launch, with typed inputs (a value, or
// another task's output) and outputs; it runs once its inputs are there and the tasks it depends on
// are done, and it ends with complete() or fail(), now or later.
package com.zenlanex.smart.gzlminiapp.arch.task

abstract class Task {
    internal val inputs = ArrayList<Input<*>>()
    internal val dependencies = ArrayList<Task>()
    internal var container: TaskContainer? = null

    @Volatile
    var state = State.IDLE
        internal set

    enum class State { IDLE, RUNNING, DONE, FAILED }

    open val name: String get() = javaClass.simpleName

    fun dependsOn(task: Task) {
        dependencies.add(task)
    }

    protected fun <T> input(): Input<T> = Input<T>().also { inputs.add(it) }

    protected fun <T> output(): Output<T> = Output(this)

    protected abstract fun execute()

    protected fun complete() {
        container?.onTaskEnd(this, null)
    }

    protected fun fail(error: Throwable) {
        container?.onTaskEnd(this, error)
    }

    internal fun isReady(): Boolean = dependencies.all { it.state == State.DONE } && inputs.all { it.isReady() }

    internal fun start() {
        state = State.RUNNING
        try {
            execute()
        } catch (e: Exception) {
            fail(e)
        }
    }

    class Input<T> internal constructor() {
        private var hasValue = false
        private var value: T? = null
        private var source: Output<T>? = null

        fun setValue(value: T) {
            this.value = value
            hasValue = true
        }

        fun bind(output: Output<T>) {
            source = output
        }

        internal fun isReady(): Boolean = hasValue || source?.owner?.state == State.DONE

        @Suppress("UNCHECKED_CAST")
        fun get(): T = if (hasValue) value as T else requireNotNull(source) { "input not set" }.get()
    }

    class Output<T> internal constructor(internal val owner: Task) {
        private var value: T? = null

        fun setValue(value: T) {
            this.value = value
        }

        @Suppress("UNCHECKED_CAST")
        fun get(): T = value as T
    }
}
