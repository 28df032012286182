package com.calverex.smart.messagepush.event

import com.calverex.android.eventbus.LiveEvent
import com.calverex.smart.messagepush.api.bean.NotificationInfo

interface NotificationSendEvent {
    /** the channel of notifications to send */
    fun a(): LiveEvent<NotificationInfo>
}
