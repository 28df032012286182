// Stand-in for the maker's dynamic page container library: listener of a shared data source's results.
package com.calverex.smart.dpcore.datasource

interface ResultListener<T, E> {
    fun onSuccess(bizResult: T?)

    fun onError(error: E?) {}
}
