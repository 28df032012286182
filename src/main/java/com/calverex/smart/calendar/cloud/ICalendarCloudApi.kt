package com.calverex.smart.calendar.cloud

import com.calverex.smart.android.network.Business

interface ICalendarCloudApi {
    /** tells the cloud the calendar event id of each to-do (to-do id to event id) */
    fun batchUpdateEvents(eventMap: Map<String, String>, listener: Business.ResultListener<Boolean>)
}
