package com.calverex.smart.ai.aiassistant.ui.data

/**
 * A value that a LiveData hands out once: a second observer of the same value gets null.
 */
class SingleEvent<out T>(private val content: T) {
    var hasBeenHandled = false
        private set

    fun getContentIfNotHandled(): T? {
        if (hasBeenHandled) return null
        hasBeenHandled = true
        return content
    }

    fun peekContent(): T = content
}
