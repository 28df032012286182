/*
 * Debounces a delayed launch through the main Handler. Each scheduling call first removes any
 * queued runnable and posts a new one after delayMs, so only the latest request can fire.
 * Scheduling is skipped while an activity is attached, and scheduleForTask also requires a
 * CONNECTED or ACTIVE task. When the runnable runs, shouldLaunch is checked again before launch
 * gets the chat id, which may be null.
 */
package com.calverex.smart.ai.aiassistant.service

import android.os.Handler
import com.calverex.smart.ai.assistant.data.AiServiceTask
import com.calverex.smart.ai.assistant.data.AiTaskState

class AiServiceForegroundCoordinator(
    private val mainHandler: Handler,
    private val delayMs: Long,
    private val shouldLaunch: () -> Boolean,
    private val launch: (Long?) -> Unit,
) {

    /**
     * The one runnable this class has posted, kept so removeCallbacks can target it; null when
     * nothing is queued.
     */
    private var pendingRunnable: Runnable? = null

    fun cancel() {
        cancelPending()
    }

    fun scheduleForTask(getTask: () -> AiServiceTask?, hasAttachedActivity: () -> Boolean) {
        val task = getTask() ?: return
        if (task.state != AiTaskState.CONNECTED && task.state != AiTaskState.ACTIVE) return
        if (hasAttachedActivity()) return
        scheduleLaunch(task.chatId)
    }

    fun scheduleIfNoActivity(chatId: Long?, hasAttachedActivity: () -> Boolean) {
        if (hasAttachedActivity()) return
        scheduleLaunch(chatId)
    }

    fun cancelPending() {
        pendingRunnable?.let { mainHandler.removeCallbacks(it) }
        pendingRunnable = null
    }

    private fun scheduleLaunch(chatId: Long?) {
        cancelPending()
        val runnable = Runnable { launchIfAllowed(chatId) }
        pendingRunnable = runnable
        mainHandler.postDelayed(runnable, delayMs)
    }

    private fun launchIfAllowed(chatId: Long?) {
        // Checked when the delay ends rather than when scheduling, since conditions can change
        // during delayMs.
        if (!shouldLaunch()) return
        launch(chatId)
    }
}
