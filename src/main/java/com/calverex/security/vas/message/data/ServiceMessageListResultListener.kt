package com.calverex.security.vas.message.data

import com.calverex.security.vas.base.Result
import com.calverex.security.vas.message.data.bean.ServiceMessageBean
import com.calverex.smart.android.network.Business
import com.calverex.smart.android.network.http.BusinessResponse
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

/**
 * The callback of a request that queries the service message list.
 * @see [Result.Success]
 * @see [Result.Failure]
 */
class ServiceMessageListResultListener(
    val continuation: Continuation<Result<@JvmSuppressWildcards ArrayList<ServiceMessageBean>>>
) : Business.ResultListener<ArrayList<ServiceMessageBean>> {

    override fun onFailure(resp: BusinessResponse?, result: ArrayList<ServiceMessageBean>?, msg: String?) {

        continuation.resume(Result.Failure(resp?.errorMsg ?: ""))
    }

    override fun onSuccess(resp: BusinessResponse?, result: ArrayList<ServiceMessageBean>?, msg: String?) {

        continuation.resume(Result.Success(result!!))
    }


}
