package com.calverex.smart.ai.aiassistant.track

import com.calverex.smart.ai.aiassistant.ui.data.ChatMessage
import com.calverex.smart.common.ktx.serviceOf
import com.calverex.smart.statapi.StatService

/**
 * This class tracks the duration of text events and notifies listeners using callbacks.
 */
object EventDurationTracker {
    interface OnTrackDurationListener {
        fun onTextStarted(eventId: String, startTime: Long)
        fun onTextDurationMeasured(eventId: String, endTime: Long, duration: Long)
    }

    /**
     * Only one event is tracked at a time; a new start replaces the pending one.
     */
    private var currentEventId: String? = null
    private var eventStartTime: Long = 0
    private val listeners = mutableListOf<OnTrackDurationListener>()
    private val stateService by lazy { serviceOf(StatService::class) }
    /**
     * Registers an OnTrackDurationListener to receive event duration callbacks.
     * @param listener The OnTrackDurationListener to be notified of event duration callbacks.
     */
    fun addListener(listener: OnTrackDurationListener) {
        // Duplicate registrations are ignored, so each listener is called once per callback.
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }
    /**
     * Removes an OnTrackDurationListener from the list of registered listeners.
     * @param listener The OnTrackDurationListener to be removed from the list of registered listeners.
     */
    fun removeListener(listener: OnTrackDurationListener) {
        listeners.remove(listener)
    }

    /**
     * Starts a text event.
     * @param eventId The ID of the text event.
     */
    internal fun startTextEvent(eventId: String?, message: ChatMessage) {
        // A null id is stored as is, so onTextReceived can never match it and no duration is
        // reported. Listeners still get "" as the id.
        currentEventId = eventId
        eventStartTime = System.currentTimeMillis()
        listeners.forEach {
            it.onTextStarted(eventId.orEmpty(), eventStartTime)
        }
    }

    /**
     * Receives a text event.
     * @param eventId The ID of the text event.
     * @param nlgTextContent The text message received.
     */
    internal fun onTextReceived(eventId: String?, nlgTextContent : String?) {
        // 检查当前活跃事件ID是否与事件ID匹配。如果不匹配，说明该事件已经被处理过，或者事件开始时间为0，或者消息为空
        if (eventId != null && eventId == currentEventId && eventStartTime != 0L && nlgTextContent!=null && nlgTextContent.isNotEmpty()) {
            // The id is cleared before notifying, so only the first non-empty text of an event is
            // measured and later chunks are ignored.
            currentEventId = null
            // 记录事件结束时间，并回调给监听器
            val endTime = System.currentTimeMillis()
            // This is wall-clock milliseconds and can be wrong or negative if the system clock
            // changes mid-event.
            val duration = endTime - eventStartTime
            listeners.forEach {
                // 通知监听器事件结束
                it.onTextDurationMeasured(eventId, endTime, duration)
            }
        }
    }

}
