package com.calverex.smart.calendar.impl

import android.app.Activity
import android.content.Context
import androidx.core.content.ContextCompat
import com.alibaba.fastjson.JSON
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.android.common.utils.PhoneUtil
import com.calverex.smart.android.mqtt.IThingMqttRetainChannelListener
import com.calverex.smart.android.mqtt.MqttMessageBean
import com.calverex.smart.android.network.Business
import com.calverex.smart.android.network.http.BusinessResponse
import com.calverex.smart.api.MicroContext
import com.calverex.smart.calendar.R
import com.calverex.smart.calendar.api.AbsAiTodoCalendarService
import com.calverex.smart.calendar.api.AbsSystemCalendarService
import com.calverex.smart.calendar.api.CalendarPermissionStatus
import com.calverex.smart.calendar.api.bean.CalendarBean
import com.calverex.smart.calendar.api.bean.CalendarMqttMessageBean
import com.calverex.smart.calendar.api.bean.EventBean
import com.calverex.smart.calendar.api.bean.getEventBean
import com.calverex.smart.calendar.cloud.CalendarCloudApiStub
import com.calverex.smart.calendar.cloud.ICalendarCloudApi
import com.calverex.smart.home.sdk.ThingHomeSdk
import com.calverex.smart.thingmodule_annotation.ThingService

@ThingService
class AiTodoCalendarServiceImpl : AbsAiTodoCalendarService() {


    private val tag = "AiTodoCalendarServiceImpl"

    //AI待办中MQTT的协议号
    private val protocolType = 8260

    private var cloudApi: ICalendarCloudApi = CalendarCloudApiStub()

    /**
     * Resolved on first use rather than at construction. If the lookup yields null, the non-null
     * cast throws at that point.
     */
    private val calendarService: AbsSystemCalendarService by lazy {
        MicroContext.findServiceByName(AbsSystemCalendarService::class.java.name) as AbsSystemCalendarService
    }

    /**
     * 获取日历权限状态。
     */
    override fun fetchCalendarPermission(context: Context, activity: Activity?): CalendarPermissionStatus {
        val status = calendarService.getPermissionStatus(context, activity)
        L.i(tag, "fetchCalendarPermission: status=$status")
        return status
    }

    /**
     * 拉起系统日历授权流程。
     */
    override fun requestCalendarPermission(activity: Activity, onResult: (Boolean) -> Unit) {
        L.i(tag, "requestCalendarPermission: start")
        calendarService.registerCalendarAuthorization(activity) { granted ->
            L.i(tag, "requestCalendarPermission: granted=$granted")
            onResult(granted)
        }
    }

    /**
     * 引导用户跳转到应用系统权限设置页。
     */
    override fun jumpToSystemPermissionSettings(context: Context) {
        L.i(tag, "jumpToSystemPermissionSettings: package=${context.packageName}")
        calendarService.openAppSettings(context)
    }

    override fun registerCalendarMqttListener() {
        L.i(tag, ">>>>>>>>>> registerCalendarMqttListener")

        // Passes the mqttListener property, so the matching unregister call removes the same
        // object.
        ThingHomeSdk.getMqttChannelInstance().registerMqttRetainChannelListener(mqttListener)
    }

    override fun unregisterCalendarMqttListener() {
        L.i(tag, ">>>>>>>>>> unregisterCalendarMqttListener")
        ThingHomeSdk.getMqttChannelInstance().unRegisterMqttRetainChannelListener(mqttListener)
    }

    /**
     * 处理AI待办相关 mqtt 命令
     */
    private fun handleMqttMessage(bean: MqttMessageBean) {
        // Messages with any other protocol number are dropped before logging.
        if (bean.protocol != protocolType) return
        L.i(tag, "mqtt AI todo calendar: raw=${JSON.toJSONString(bean)}")

        try {
            // mqtt 命令中的业务数据在 data.data
            val innerJson = bean.data.getString("data")
            if (innerJson.isBlank()) return

            val mqttBean = JSON.parseObject(innerJson, CalendarMqttMessageBean::class.java) ?: return
            val context = MicroContext.getApplication()
            val eventList = mqttBean.data?.todos ?: return
            if (eventList.isEmpty()) return

            val targetTerminalId = mqttBean.terminalId?.takeIf { it.isNotBlank() } ?: return
            if (targetTerminalId != PhoneUtil.getDeviceID(context)) return

            // Type 2 means delete. Any other type is passed to saveCalendarEvents, which chooses
            // the write mode from it.
            if (mqttBean.type == 2) {
                L.i(tag, "mqtt: type=delete, eventCount=${getEventBean(mqttBean).size}")
                val deleted = deleteCalendarEvents(context, getEventBean(mqttBean))
                deleted.forEach { e ->
                    L.i(tag, "mqtt delete ok todoId=${e.todoId} eventId=${e.eventId}")
                }
                return
            }

            val eventBeans = getEventBean(mqttBean)
            L.i(tag, "mqtt: type=save, eventCount=${eventBeans.size}")
            val saved = saveCalendarEvents(context, eventBeans, mqttBean.type)
            saved.forEach { e ->
                L.i(tag, "mqtt save ok todoId=${e.todoId} eventId=${e.eventId}")
            }
        } catch (e: Exception) {
            // Exceptions from parsing or from the calendar writes are logged here and do not
            // propagate out of the listener.
            L.e(tag, "mqtt AI todo calendar handle failed: ${e.message}")
        }
    }

    /**
     * Created once with the instance, so register and unregister receive the same listener object.
     */
    private val mqttListener = IThingMqttRetainChannelListener { bean ->
        handleMqttMessage(bean)
    }

    /**
     * 本地保存事件，然后签到到云端
     */
    fun saveCalendarEvents(context: Context, calendarEventList: List<EventBean>, type: Int): List<EventBean> {
        val name = context.resources.getString(R.string.app_name)
        val color = ContextCompat.getColor(context, R.color.calendar_color)
        // The target calendar is identified by the app name and the calendar color resource, with
        // the color stored as the decimal string of its ARGB int.
        val calendarBean = CalendarBean(displayName = name, colorKey = color.toString())

        val eventMap = HashMap<String, String>()
        // 根据不同类型调用不同方法
        val successList: List<EventBean> = when (type) {
            1 -> calendarService.updateEvents(context, calendarBean, calendarEventList)
            3 -> calendarService.replaceEvents(context, calendarBean, calendarEventList)
            else -> calendarService.insertEvents(context, calendarBean, calendarEventList)
        }
        successList.forEach {
            val eId = it.eventId
            if (!eId.isNullOrBlank() && !it.eventId.isNullOrEmpty()) {
                eventMap[it.todoId] = it.eventId!!
            }
        }

        L.i(tag, "notifyCalendarEventsWritten: cloud callback todoCount=${eventMap.size}")
        // The request is asynchronous and its outcome is only logged. The returned list does not
        // wait for the cloud result, and the request is sent even when eventMap is empty.
        cloudApi.batchUpdateEvents(
            eventMap,
            object : Business.ResultListener<Boolean> {
                override fun onFailure(bizResponse: BusinessResponse?, businessData: Boolean?, apiName: String?) {
                    L.e(
                        tag,
                        "notifyCalendarEventsWritten: errorCode ${bizResponse?.errorCode} errorMsg ${bizResponse?.errorMsg}"
                    )
                }

                override fun onSuccess(bizResponse: BusinessResponse?, businessData: Boolean?, apiName: String?) {
                    L.i(tag, "notifyCalendarEventsWritten: success result=$businessData")

                }
            }
        )

        return successList
    }

    /**
     * 删除日历需要的信息
     */
    fun deleteCalendarEvents(context: Context, eventBeanList: List<EventBean>?): List<EventBean> {
        // A null or empty list returns an empty list without touching the calendar.
        if (eventBeanList.isNullOrEmpty()) {
            L.i(tag, "deleteCalendarEvent: empty input -> return emptyList")
            return emptyList()
        }
        val totalCount = eventBeanList.size
        val eventIds = eventBeanList.map { it.eventId }
        L.i(tag, "deleteCalendarEvent: count=$totalCount, eventIds=$eventIds")
        val deletedEvents = mutableListOf<EventBean>()
        // Events are deleted one at a time and failed deletes are left out. The result therefore
        // keeps input order and holds only the successful deletions.
        eventBeanList.forEach { eventBean ->
            val deleted = calendarService.deleteEvent(context, eventBean)
            if (deleted) deletedEvents.add(eventBean)
        }
        L.i(tag, "deleteCalendarEvent: successCount=${deletedEvents.size}")
        return deletedEvents
    }
}
