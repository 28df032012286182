package com.calverex.security.vas.message.data

import com.calverex.security.vas.base.Result
import com.calverex.security.vas.message.data.bean.ServiceMessageBean
import kotlin.coroutines.suspendCoroutine

/**
 * The real impl of [ServiceMessageDateSource].
 */

class ServiceMessageDateSourceImpl : ServiceMessageDateSource {
    val business = ServiceMessageBusiness()
    override suspend fun checkUnreadServiceMessages(
        gid: Long, latestMessageTime: Long
    ): Result<Boolean> {
        return suspendCoroutine { continuation ->
            business.checkUnreadServiceMessages(gid, latestMessageTime, UnreadMessagesResultListener(continuation))
        }
    }

    override suspend fun getServiceMessageList(
        gid: Long, index: Int, limit: Int
    ): Result<ArrayList<ServiceMessageBean>> {
        return suspendCoroutine { continuation ->
            business.getServiceMessageList(gid, index, limit, ServiceMessageListResultListener(continuation))
        }
    }

}
