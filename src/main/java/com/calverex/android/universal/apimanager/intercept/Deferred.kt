/*
 * Models a value that is handed to a callback when evaluate is called, so it can be delivered at
 * once or later. Subclasses implement onEvaluate. evaluate wraps the callback so that completed
 * turns true only after the consumer's onValue has returned. The companion builds fixed, lazily
 * computed and transformed values.
 */
package com.calverex.android.universal.apimanager.intercept

abstract class Deferred<T> {

    /**
     * Volatile so that a value delivered on another thread is seen by other threads; the flag
     * stays false if the consumer's onValue throws.
     */
    @Volatile
    var completed = false
        private set

    interface ValueCallback<T> {
        fun onValue(value: T)
    }

    abstract fun onEvaluate(callback: ValueCallback<T>)

    fun evaluate(callback: ValueCallback<T>) = this.onEvaluate(object : ValueCallback<T> {
        override fun onValue(value: T) {
            callback.onValue(value)
            // Set after the callback runs, so completed is still false while the consumer is
            // handling the value.
            completed = true
        }
    })

    companion object {

        fun <T> value(value: T) = object : Deferred<T>() {
            override fun onEvaluate(callback: ValueCallback<T>) {
                callback.onValue(value)
            }
        }

        fun <T> lazyValue(lazyValue: () -> T) = object : Deferred<T>() {
            override fun onEvaluate(callback: ValueCallback<T>) {
                // The lambda runs again on every evaluation; its result is not cached.
                callback.onValue(lazyValue.invoke())
            }
        }

        // The transformation gets the source value and the outer callback, and must call onValue
        // itself, with the value changed or not, or nothing is delivered; the source's onEvaluate
        // is called directly, so its own completed flag is not set.
        infix fun <T> Deferred<T>.transformValue(transformation: (T, ValueCallback<T>) -> Unit) = object : Deferred<T>() {
            override fun onEvaluate(callback: ValueCallback<T>) {
                this@transformValue.onEvaluate(object : ValueCallback<T> {
                    override fun onValue(value: T) {
                        transformation.invoke(value, callback)
                    }
                })
            }
        }
    }
}
