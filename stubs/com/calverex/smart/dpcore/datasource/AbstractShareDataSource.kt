// Stand-in for the maker's dynamic page container library: data shared by the container, providers and plugins of a page.
package com.calverex.smart.dpcore.datasource

import java.util.concurrent.CopyOnWriteArrayList

abstract class AbstractShareDataSource<T, E> {
    private var data: T? = null
    private val listeners = CopyOnWriteArrayList<ResultListener<T, E>>()

    fun data(): T? = data

    /** The listener gets the data at once when there is some, then every later result. */
    fun addResultListener(listener: ResultListener<T, E>) {
        listeners.addIfAbsent(listener)
        data?.let { listener.onSuccess(it) }
    }

    fun removeResultListener(listener: ResultListener<T, E>) {
        listeners.remove(listener)
    }

    fun postResult(result: T?) {
        data = result
        listeners.forEach { it.onSuccess(result) }
    }

    fun postError(error: E?) {
        listeners.forEach { it.onError(error) }
    }
}
