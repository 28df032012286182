package com.calverex.smart.dpc.provider.extension

/**
 * The items an adapter shows; every change is told to the adapter.
 */
interface DataContainer<T> {
    val size: Int

    operator fun get(position: Int): T?

    fun add(data: T)

    fun clear()
}
