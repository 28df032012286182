/*
 * Keeps at most one voice task in an atomic slot, gives it a 16-hex-digit id and moves it through
 * a fixed state machine, notifying a single listener of each real state change. Every query and
 * update takes the task id: if it does not match the current task, reads return null and writes do
 * nothing. The chat id is stored on the task and also saved to the agent chat cache under the same
 * key that findLastChatId reads, so a later task for that agent can pick it up. A new task can be
 * created only once the current one is ERROR or RELEASED, and releaseTask empties the slot.
 */
package com.calverex.smart.ai.aiassistant.service.manager

import com.calverex.smart.ai.aiassistant.service.AiServiceLog
import com.calverex.smart.ai.aiassistant.util.AiAgentChatUtils
import com.calverex.smart.ai.assistant.data.AiServiceConfig
import com.calverex.smart.ai.assistant.data.AiServiceTask
import com.calverex.smart.ai.assistant.data.AiTaskState
import java.util.UUID
import java.util.concurrent.atomic.AtomicReference

/**
 * AI 服务任务管理器，负责管理 AI 语音交互任务。
 *
 * 主要职责：
 * 1. 维护当前任务的执行状态，并管理生命周期转换（如 CREATED -> CONNECTED -> ACTIVE）。
 * 2. 同一时间只持有一个未结束的任务。
 * 3. 对接本地 Agent Chat 缓存，以维护多轮对话链路（维护 `chatId`）。
 * 4. 对外提供任务状态监听。
 */
internal class AiServiceTaskManager {
    /**
     * 内部可变状态容器，贯穿任务从创建到释放的全周期。
     * @property taskId 任务的唯一标识 ID
     * @property config 该任务下所使用的配置参数
     * @property state 当前运行状态
     * @property chatId 和 Agent 交互使用的会话 ID（挂载多轮上下文数据）
     */
    private class MutableTaskState(
        val taskId: String,
        val config: AiServiceConfig,
        @Volatile var state: AiTaskState,
        @Volatile var chatId: Long? = null,
    )

    // 外部状态监听器
    private var stateListener: ((taskId: String, state: AiTaskState) -> Unit)? = null

    // 原子引用持有当前任务
    private val currentState = AtomicReference<MutableTaskState?>(null)

    /**
     * 创建一个新的任务
     * @param config 服务初始化和对话所需配置
     * @return 成功返回生成的 taskId (16位十六进制)，已有未结束的任务时返回 null
     */
    fun createTask(config: AiServiceConfig): String? {
        val existing = currentState.get()
        // A task left in ERROR or RELEASED does not block creation and is simply replaced; a task
        // in any other state makes createTask return null.
        if (existing != null && existing.state != AiTaskState.RELEASED && existing.state != AiTaskState.ERROR) {
            AiServiceLog.error(TAG, "Task already exists: ${existing.taskId} state=${existing.state}")
            return null
        }
        // A UUID without dashes is 32 hex digits and take(16) keeps the first 16, e.g.
        // 123e4567-e89b-12d3-... becomes 123e4567e89b12d3.
        val newTaskId = UUID.randomUUID().toString().replace("-", "").take(16)
        val state = MutableTaskState(newTaskId, config, AiTaskState.CREATED)
        currentState.set(state)
        AiServiceLog.debug(TAG, "Task created: $newTaskId")
        // The listener is notified after the slot is set, so a listener that calls getCurrentTask
        // sees the new task.
        notifyListener(newTaskId, AiTaskState.CREATED)
        return newTaskId
    }

    /**
     * 从本地缓存读取该 agent 上次的会话 ID，缓存失效或不存在时返回 null。
     */
    fun findLastChatId(agentCode: String?): Long? {
        // A null agent code gives the bare prefix as the key, the same key updateChatId builds for
        // a config with no agent code.
        val key = "voice_svc_" + (agentCode ?: "")
        val chatBean = AiAgentChatUtils.getChatBean(key)
        // The cached id is returned only when an entry exists and has not expired.
        if (!AiAgentChatUtils.isExpired(key) && chatBean != null) {
            return chatBean.lastChatId
        }
        return null
    }

    /**
     * 根据任务 ID 获取当前会话 ChatId
     */
    fun getTaskChatId(taskId: String): Long? = currentState.get()?.takeIf { it.taskId == taskId }?.chatId

    /**
     * 获取当前任务的只读副本
     */
    fun getCurrentTask(): AiServiceTask? {
        val state = currentState.get() ?: return null
        // Copies the fields as they are now, so later transitions or chat id updates do not change
        // the returned object.
        return AiServiceTask(state.taskId, state.config, state.state, state.chatId)
    }

    /**
     * 根据任务 ID 获取任务配置
     */
    fun getTaskConfig(taskId: String): AiServiceConfig? = currentState.get()?.takeIf { it.taskId == taskId }?.config

    /**
     * 根据任务 ID 查询当前任务状态
     */
    fun getTaskState(taskId: String): AiTaskState? = currentState.get()?.takeIf { it.taskId == taskId }?.state

    /**
     * 判定是否能从一个状态过渡到另一个状态。
     */
    private fun isValidTransition(from: AiTaskState, to: AiTaskState): Boolean {
        // ACTIVE may move to ACTIVE again, DISPOSING and ERROR can only lead to RELEASED, and
        // RELEASED is final; for example CONNECTED to STARTING is rejected.
        return when (from) {
            AiTaskState.CREATED -> to == AiTaskState.STARTING || to == AiTaskState.DISPOSING || to == AiTaskState.ERROR
            AiTaskState.STARTING -> to == AiTaskState.CONNECTED || to == AiTaskState.ERROR || to == AiTaskState.DISPOSING
            AiTaskState.CONNECTED -> to == AiTaskState.ACTIVE || to == AiTaskState.DISPOSING || to == AiTaskState.ERROR
            AiTaskState.ACTIVE -> to == AiTaskState.ACTIVE || to == AiTaskState.DISPOSING || to == AiTaskState.ERROR
            AiTaskState.DISPOSING -> to == AiTaskState.RELEASED
            AiTaskState.ERROR -> to == AiTaskState.RELEASED
            AiTaskState.RELEASED -> false
        }
    }

    /**
     * 执行状态迁移，更新状态并通知监听器。
     */
    @Synchronized
    fun transitionTask(taskId: String, newState: AiTaskState): Boolean {
        // The instance lock serializes transitions, so two concurrent calls cannot both validate
        // against the same old state.
        val state = currentState.get() ?: return false
        if (state.taskId != taskId) return false
        val currentStateValue = state.state
        if (!isValidTransition(currentStateValue, newState)) {
            AiServiceLog.error(TAG, "Invalid transition $currentStateValue -> $newState for task $taskId")
            return false
        }
        // A repeated ACTIVE is accepted but produces no log and no listener call.
        if (currentStateValue == newState) return true
        state.state = newState
        AiServiceLog.debug(TAG, "Task $taskId: $currentStateValue -> $newState")
        // The listener runs on the caller's thread while the lock is still held.
        notifyListener(taskId, newState)
        return true
    }

    /**
     * 更新任务的会话 ID，非空时同步写入本地缓存。
     */
    fun updateChatId(taskId: String, chatId: Long?) {
        val state = currentState.get() ?: return
        if (state.taskId != taskId) return
        state.chatId = chatId
        // A null chat id clears the task's value but leaves the cache entry as it is.
        if (chatId != null) {
            val key = "voice_svc_" + (state.config.agentCode ?: "")
            AiAgentChatUtils.saveChatId(key, chatId, key)
        }
    }

    /**
     * 释放任务：置为 RELEASED，通知监听器并清空当前任务。
     */
    fun releaseTask(taskId: String) {
        val state = currentState.get() ?: return
        if (state.taskId != taskId) return
        // Release skips isValidTransition and sets RELEASED from any state, including ACTIVE.
        state.state = AiTaskState.RELEASED
        notifyListener(taskId, AiTaskState.RELEASED)
        // The slot is cleared only if it still holds this task, so a task that the listener
        // creates during the RELEASED notification is kept.
        currentState.compareAndSet(state, null)
        AiServiceLog.debug(TAG, "Task released: $taskId")
    }

    /** 通知状态监听器 */
    private fun notifyListener(taskId: String, state: AiTaskState) {
        stateListener?.invoke(taskId, state)
    }

    /** 设置任务状态监听器 */
    fun setListener(listener: (taskId: String, state: AiTaskState) -> Unit) {
        // Only one listener is kept, and a new one replaces the previous one.
        stateListener = listener
    }

    companion object {
        private const val TAG = "AiServiceTaskManager"
    }
}
