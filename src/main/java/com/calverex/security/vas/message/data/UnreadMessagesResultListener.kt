package com.calverex.security.vas.message.data

import com.calverex.security.vas.base.Result
import com.calverex.smart.android.network.Business
import com.calverex.smart.android.network.http.BusinessResponse
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

/**
 * The callback of a request that checks for unread service messages.
 * @see [Result.Success]
 * @see [Result.Failure]
 */
class UnreadMessagesResultListener(
    val continuation: Continuation<Result<@JvmSuppressWildcards Boolean>>
) : Business.ResultListener<Boolean> {

    override fun onFailure(resp: BusinessResponse?,  result: Boolean?, msg: String?) {

        continuation.resume(Result.Failure(resp?.errorMsg ?: ""))
    }

    override fun onSuccess(resp: BusinessResponse?, result: Boolean?, msg: String?) {

        continuation.resume(Result.Success(result!!))
    }


}
