/*
 * Builds the two service-message cloud requests for a home. Each one names its API at version 1.0,
 * tags it with the home id through setGid and adds its own post fields. It then hands the request
 * to the inherited asynchronous call, and the answer reaches the caller's listener.
 */
package com.calverex.security.vas.message.data

import com.calverex.security.vas.message.data.bean.ServiceMessageBean
import com.calverex.smart.android.base.ApiParams
import com.calverex.smart.android.network.Business

class ServiceMessageBusiness : Business() {

    fun checkUnreadServiceMessages(gid: Long, latestMessageTime: Long, listener: ResultListener<Boolean>) {
        val apiParams = ApiParams("thing.m.security.service.message.unread.check", "1.0")
        apiParams.setGid(gid)
        apiParams.putPostData("latestMessageTime", latestMessageTime)
        asyncRequestBoolean(apiParams, listener)
    }

    fun getServiceMessageList(gid: Long, index: Int, limit: Int, listener: ResultListener<ArrayList<ServiceMessageBean>>) {
        val apiParams = ApiParams("thing.m.security.service.message.list", "1.0")
        apiParams.setGid(gid)
        // The index goes out as the offset field and limit as the page size; the list activity
        // passes 0 and 100.
        apiParams.putPostData("offset", index)
        apiParams.putPostData("limit", limit)
        asyncArrayList(apiParams, ServiceMessageBean::class.java, listener)
    }
}
