package com.calverex.smart.home.adv

/**
 * A SimpleCallback whose failure is only logged; subclasses override what they need.
 */
abstract class SimpleCallbackImpl<T> : SimpleCallback<T> {

    override fun onSuccess(result: T) {
    }

    override fun onFailure(errorCode: String?, errorMsg: String?) {
        logHome("request failed: $errorCode $errorMsg")
    }
}
