package com.calverex.smart.calendar.api.bean

/**
 * An AI to-do command for one terminal: type 1 updates, 2 deletes, 3 replaces, others save.
 */
class CalendarMqttMessageBean {
    var type: Int = 0
    var terminalId: String? = null
    var data: TodoData? = null

    class TodoData {
        var todos: List<EventBean>? = null
    }
}

/** the command's to-dos as calendar events */
fun getEventBean(bean: CalendarMqttMessageBean): List<EventBean> = bean.data?.todos.orEmpty()
