package com.calverex.smart.ai.aiassistant.v2

/**
 * Adapts a Kotlin lambda into an [androidx.lifecycle.Observer], delegating
 * `equals`/`hashCode` to the wrapped function so registration and removal match.
 */
internal class ObserverAdapter(
    private val function: (Any?) -> Unit,
) : androidx.lifecycle.Observer<Any?>, kotlin.jvm.internal.FunctionAdapter {
    override fun getFunctionDelegate(): Function<*> = function

    override fun onChanged(value: Any?) {
        function.invoke(value)
    }

    /**
     * Equal to any Observer FunctionAdapter wrapping the same function, so removing with a fresh
     * adapter finds the registered one.
     */
    override fun equals(other: Any?): Boolean =
        other is androidx.lifecycle.Observer<*> &&
            other is kotlin.jvm.internal.FunctionAdapter &&
            getFunctionDelegate() == other.getFunctionDelegate()

    /**
     * Hashes the same delegate that equals compares, keeping the two consistent.
     */
    override fun hashCode(): Int = getFunctionDelegate().hashCode()
}
