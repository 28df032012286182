package com.calverex.security.vas.base

/**
 * A request's state for the page: loading, its data, or the error code and message.
 */
class Resource<out T>(val status: Status, val data: T?, val code: String?, val msg: String?) {

    fun handle(onError: (code: String, msg: String) -> Unit = { _, _ -> }, onLoading: () -> Unit = {}, onSuccess: (T?) -> Unit) {
        when (status) {
            Status.SUCCESS -> onSuccess(data)
            Status.ERROR -> onError(code ?: "", msg ?: "")
            Status.LOADING -> onLoading()
        }
    }

    /** Like handle, for callers that show no loading state. */
    fun handleResult(onError: (code: String, msg: String) -> Unit = { _, _ -> }, onSuccess: (T?) -> Unit) {
        handle(onError, {}, onSuccess)
    }

    companion object {
        fun <T> loading(): Resource<T> = Resource(Status.LOADING, null, null, null)

        fun <T> success(data: T?): Resource<T> = Resource(Status.SUCCESS, data, null, null)

        fun <T> error(code: String?, msg: String?): Resource<T> = Resource(Status.ERROR, null, code, msg)
    }
}
