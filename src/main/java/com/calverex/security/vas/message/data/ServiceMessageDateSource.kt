/*
 * Declares the suspending form of the two service-message requests, where each answers a Result
 * instead of calling a listener, so a coroutine can await it in line.
 */
package com.calverex.security.vas.message.data

import com.calverex.security.vas.base.Result
import com.calverex.security.vas.message.data.bean.ServiceMessageBean

/**
 * The service messages of a home (gid).
 */
interface ServiceMessageDateSource {
    suspend fun checkUnreadServiceMessages(gid: Long, latestMessageTime: Long): Result<Boolean>

    suspend fun getServiceMessageList(gid: Long, index: Int, limit: Int): Result<ArrayList<ServiceMessageBean>>
}
