/*
 * Describes a carrier of a main value and key-based entries, and provides a shared empty instance.
 */
package com.calverex.android.universal.apimanager.intercept

/**
 * 数据承载对象
 *
 * @see InvokeParams
 * @see InvokeResult
 */
interface Payload<T> {

    val value : T?

    operator fun get(key: String): Any?

    fun visit(recursive: Boolean, visitor: (key: String, value: Any?) -> Any?)

    companion object {

        // Returns null for its value and for every key, and its visit never calls the visitor.
        val empty: Payload<Any?> = object : Payload<Any?> {
            override fun visit(recursive: Boolean, visitor: (key: String, value: Any?) -> Any?) {}

            override fun get(key: String): Any? = null

            override val value: Any?
                get() = null
        }
    }
}
