/*
 * Cloud API client that posts the given string map as the "items" field of version 1.0 of the
 * named batch-update API. The Boolean result is delivered asynchronously to the listener.
 */
package com.calverex.smart.calendar.cloud

import com.calverex.sdk.aistream.business.ThingStreamRequest
import com.calverex.smart.android.base.ApiParams
import com.calverex.smart.android.network.Business
import com.calverex.smart.android.network.ThingApiParams

class CalendarCloudApiStub : ICalendarCloudApi {

    val apiName = "m.life.ai.todos.calendar.event.batch.update"
    override fun batchUpdateEvents(eventMap: Map<String, String>, listener: Business.ResultListener<Boolean>) {
        val apiParams: ThingApiParams = ApiParams(apiName, "1.0")
        apiParams.putPostData("items",eventMap)
        ThingStreamRequest.asyncRequestBoolean(apiParams,listener)
    }
}
