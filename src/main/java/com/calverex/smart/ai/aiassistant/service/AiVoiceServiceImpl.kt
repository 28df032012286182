/*
 * Runs external voice tasks. A caller creates a task with startVoiceTask and starts it with
 * getTaskResult, which requests audio focus, builds the timeout manager and connects an external
 * audio engine. Microphone audio then flows in through sendAudio until cancelTask or an error path
 * ends the task. Engine events reach a listener bound to one task id, and the state-changing
 * handlers are posted to the main handler. Results go out to registered callbacks through
 * dispatchCallbacks. Task state lives only in the task manager and is re-read after each
 * asynchronous prompt, and the end and error paths hand off to releaseTaskFor once their prompt
 * completes.
 */
package com.calverex.smart.ai.aiassistant.service

import android.app.Activity
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import com.calverex.smart.ai.aiassistant.AIPhoneActivity
import com.calverex.smart.ai.aiassistant.service.inter.IExternalEngineListener
import com.calverex.smart.ai.aiassistant.service.manager.AiServiceAudioFocusManager
import com.calverex.smart.ai.aiassistant.service.manager.AiServicePromptPlayer
import com.calverex.smart.ai.aiassistant.service.manager.AiServiceTaskManager
import com.calverex.smart.ai.aiassistant.service.manager.ReconnectManager
import com.calverex.smart.ai.aiassistant.service.manager.TtsTimeoutManager
import com.calverex.smart.ai.aiassistant.util.AIPhoneUtils
import com.calverex.smart.ai.aiassistant.util.phone.FreeChatListener
import com.calverex.smart.ai.assistant.api.AIAssistantEnableService
import com.calverex.smart.ai.assistant.api.AiVoiceService
import com.calverex.smart.ai.assistant.api.IAiServiceCallback
import com.calverex.smart.ai.assistant.data.AiServiceConfig
import com.calverex.smart.ai.assistant.data.AiServiceResult
import com.calverex.smart.ai.assistant.data.AiServiceTask
import com.calverex.smart.ai.assistant.data.AiTaskState
import com.calverex.smart.api.MicroContext
import com.calverex.smart.home.sdk.ThingHomeSdk
import com.calverex.smart.thingmodule_annotation.ThingService
import com.calverex.smart.utils.ActivityStackUtil
import java.lang.ref.WeakReference
import java.util.concurrent.CopyOnWriteArrayList

/**
 * AI 语音服务实现，管理 AI 服务任务。
 */
@ThingService
class AiVoiceServiceImpl : AiVoiceService() {

    /**
     * Main-thread handler: engine connection events, prompt completions, reconnect delays and the
     * WAIT_TTS countdown all run through it, so task-state changes made there happen on one
     * thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Copy-on-write lets dispatchCallbacks iterate while callers register or unregister, and
     * addIfAbsent keeps one entry per callback.
     */
    private val callbacks = CopyOnWriteArrayList<IAiServiceCallback>()
    private val taskManager = AiServiceTaskManager()
    /**
     * Shared by handleConnectionLost, scheduleReconnect, onEngineReady and handleReconnectFailed;
     * isActive() is how those methods tell that a reconnect cycle is under way.
     */
    private val reconnectManager = ReconnectManager(3, RECONNECT_DELAY_MS)
    /**
     * Built per task in getTaskResult and set back to null in releaseTaskFor.
     */
    private var ttsTimeoutManager: TtsTimeoutManager? = null
    private var audioFocusManager: AiServiceAudioFocusManager? = null
    /**
     * Created in startEngine; cancelTask destroys it later and clears this field only if no newer
     * engine replaced it.
     */
    private var audioEngine: AiExternalAudioEngine? = null
    /**
     * Weak, so the attached page can still be collected; while it resolves, TTS timeouts are not
     * started and no foreground launch is scheduled.
     */
    private var activityRef: WeakReference<Activity>? = null

    /**
     * Given references to hasAiPageInStack and launchAiPhone, plus the handler and a 500 ms delay,
     * so it decides later whether to open the phone page.
     */
    private val foregroundCoordinator = AiServiceForegroundCoordinator(
        mainHandler,
        APP_FOREGROUND_LAUNCH_DELAY_MS,
        ::hasAiPageInStack,
        ::launchAiPhone
    )

    /**
     * Written by the lifecycle observer and only read for logging; volatile so any thread sees the
     * latest value.
     */
    @Volatile
    private var foreground = false

    /**
     * True while the WAIT_TTS prompt loop runs; it is also read from engine callbacks that are not
     * posted to the main handler.
     */
    @Volatile
    private var waitTtsActive = false
    /**
     * Kept so the countdown can be removed when a reply arrives or the loop stops.
     */
    private var waitTtsRunnable: Runnable? = null

    /**
     * Observes the whole process, so onStart and onStop mean the app entered the foreground or the
     * background.
     */
    private val lifecycleObserver = object : DefaultLifecycleObserver {
        override fun onStart(owner: LifecycleOwner) {
            foreground = true
            val task = taskManager.getCurrentTask()
            // For a CONNECTED or ACTIVE task with no attached Activity this branch only logs; the
            // launch itself is left to the coordinator below.
            if (task != null && (task.state == AiTaskState.CONNECTED || task.state == AiTaskState.ACTIVE)) {
                val activity = activityRef?.get()
                if (activity == null) {
                    AiServiceLog.info(TAG, "App foreground with active task ${task.taskId}, launching AIPhoneActivity")
                }
            }
            // Both arguments are lambdas, so the current task and Activity are read when the
            // coordinator evaluates them rather than now.
            foregroundCoordinator.scheduleForTask(
                { taskManager.getCurrentTask() },
                { activityRef?.get() != null }
            )
        }

        override fun onStop(owner: LifecycleOwner) {
            foreground = false
            // App 进入后台，取消待执行的拉起，避免 Activity 在后台被 start。
            foregroundCoordinator.cancel()
        }
    }

    init {
        // Every state change the task manager reports is forwarded to all callbacks as
        // onStateChanged.
        taskManager.setListener { taskId, state ->
            dispatchCallbacks { cb ->
                cb.onStateChanged(taskId, state)
            }
        }
        // Posted because androidx Lifecycle only accepts observers on the main thread, and this
        // constructor may run on another thread.
        mainHandler.post {
            ProcessLifecycleOwner.get().lifecycle.addObserver(lifecycleObserver)
        }
    }

    /**
     * Only records a task; no engine starts here. Checks run in order: login (10005), enable
     * service found and AI bar on (10002), language (10003), then the two 10001 conflicts.
     */
    override fun startVoiceTask(config: AiServiceConfig): AiServiceResult {
        if (ThingHomeSdk.getUserInstance().getUser() == null) {
            return AiServiceResult.Error(10005, "User not logged in")
        }

        val enableService = MicroContext.findServiceByName(AIAssistantEnableService::class.java.name) as AIAssistantEnableService?
            ?: return AiServiceResult.Error(10002, "AI assistant not enabled")
        if (!enableService.isAIBarEnabled()) {
            return AiServiceResult.Error(10002, "AI assistant not enabled")
        }

        if (!AIPhoneUtils.isLanguageSupported()) {
            return AiServiceResult.Error(10003, "Language not supported")
        }

        // AIPhoneActivity 麦克风模式运行中时拒绝创建，避免与外置任务争抢录音
        if (ActivityStackUtil.getActivityByName(AI_PHONE_ACTIVITY_NAME) != null
            && taskManager.getCurrentTask() == null
        ) {
            AiServiceLog.warn(TAG, "AIPhoneActivity mic mode is active, reject createTask")
            return AiServiceResult.Error(10001, "AIPhoneActivity mic mode is active")
        }

        // A null id from createTask is reported as an existing active task.
        val taskId = taskManager.createTask(config)
            ?: return AiServiceResult.Error(10001, "Active task exists")

        AiServiceLog.info(TAG, "Task created: $taskId")
        return AiServiceResult.Success(taskId)
    }

    /**
     * Starts the task created earlier: it needs the stored config and an allowed move to STARTING
     * (11004 otherwise). It returns success right away, and the connection is reported later
     * through onConnected.
     */
    override fun getTaskResult(taskId: String): AiServiceResult {
        val config = taskManager.getTaskConfig(taskId)
            ?: return AiServiceResult.Error(11005, "Task not found")

        val transitioned = taskManager.transitionTask(taskId, AiTaskState.STARTING)
        if (!transitioned) {
            return AiServiceResult.Error(11004, "Invalid state transition")
        }

        val context = MicroContext.getApplication()

        audioFocusManager = AiServiceAudioFocusManager(context)
        // Both listeners capture this taskId, so a timeout always acts on the task that built the
        // manager.
        ttsTimeoutManager = TtsTimeoutManager(config.ttsTimeoutMs).apply {
            setTimeoutListener { handleTtsTimeout(taskId) }
            setWaitTimeoutListener { handleWaitTtsTimeout(taskId) }
        }
        // The focus result is only logged; the engine starts whether or not focus was granted.
        val focusGranted = audioFocusManager?.requestFocus() ?: false
        AiServiceLog.info(TAG, "startTask() audio focus requested, taskId=$taskId, focusGranted=$focusGranted")

        startEngine(taskId, config)
        return AiServiceResult.Success(taskId)
    }

    /**
     * Returns null until an engine exists. One object may be both a FreeChatListener and an
     * Activity. An attached Activity takes over, so all TTS timers stop.
     */
    override fun attachListener(listener: Any?): Any? {
        val engine = audioEngine ?: return null
        if (listener is FreeChatListener) {
            engine.setFreeChatListener(listener)
        }
        if (listener is Activity) {
            activityRef = WeakReference(listener)
            ttsTimeoutManager?.stopAll()
            AiServiceLog.info(TAG, "Activity attached, timeout cancelled")
        }
        return engine
    }

    override fun registerCallback(callback: IAiServiceCallback) {
        callbacks.addIfAbsent(callback)
    }

    override fun unregisterCallback(callback: IAiServiceCallback) {
        callbacks.remove(callback)
    }

    /**
     * Audio is accepted only for a CONNECTED or ACTIVE current task, and the first chunk in
     * CONNECTED moves it to ACTIVE. For example, a chunk sent while the task is STARTING is
     * dropped with a warning.
     */
    override fun sendAudio(audioCodec: Int, rawAudio: ByteArray?, pcmAudio: ByteArray) {
        val task = taskManager.getCurrentTask()
        val taskId = task?.taskId
        val state = taskId?.let { taskManager.getTaskState(it) }
        if (state != AiTaskState.CONNECTED && state != AiTaskState.ACTIVE) {
            AiServiceLog.warn(TAG, "sendAudioData ignored, state=$state")
            return
        }
        if (state == AiTaskState.CONNECTED && taskId != null) {
            taskManager.transitionTask(taskId, AiTaskState.ACTIVE)
        }

        audioEngine?.sendAudioData(audioCodec, rawAudio, pcmAudio)
    }

    override fun getCurrentTask(): AiServiceTask? {
        return taskManager.getCurrentTask()
    }

    override fun cancelTask(taskId: String) {
        // Unknown tasks and tasks already DISPOSING or RELEASED are ignored, so repeated calls are
        // harmless.
        val state = taskManager.getTaskState(taskId) ?: return
        if (state == AiTaskState.DISPOSING || state == AiTaskState.RELEASED) return

        AiServiceLog.info(TAG, "endTask() called, taskId=$taskId, state=$state")

        // DISPOSING is set first, so the engine's liveness check in startEngine returns false
        // before audio stops.
        taskManager.transitionTask(taskId, AiTaskState.DISPOSING)
        stopWaitTtsLoop()
        ttsTimeoutManager?.stopAll()

        // Captured so the delayed destroy targets this engine even if a later task has already
        // assigned a new one.
        val endingEngine = audioEngine
        endingEngine?.stopAudio()

        playPrompt(AiServicePromptPlayer.PromptType.TASK_END) {
            mainHandler.post {
                AiServiceLog.debug(TAG, "endTask() TASK_END prompt completed, releasing task $taskId")
                releaseTaskFor(taskId)
            }
            // Posted after the release, so releaseTaskFor runs first and the engine is destroyed
            // 500 ms later.
            mainHandler.postDelayed({
                endingEngine?.destroy()
                if (audioEngine === endingEngine) {
                    audioEngine = null
                }
            }, 500)
        }
    }

    /**
     * 解除聊天监听并清除已绑定的 Activity。
     */
    override fun release() {
        // Only detaches the listener and page; the task and engine keep running.
        audioEngine?.setFreeChatListener(null)
        activityRef = null
    }

    // ==================== 私有方法 ====================

    private fun startEngine(taskId: String, config: AiServiceConfig) {
        // An explicit chatId wins; otherwise the last chat id recorded for the same agent code is
        // reused.
        val chatId = config.chatId ?: taskManager.findLastChatId(config.agentCode)

        // The lambda tells the engine whether the task is still live: false once it is missing,
        // DISPOSING, RELEASED or ERROR.
        audioEngine = AiExternalAudioEngine(
            MicroContext.getApplication(),
            null
        ) {
            val state = taskManager.getTaskState(taskId)
            state != null && state != AiTaskState.DISPOSING && state != AiTaskState.RELEASED && state != AiTaskState.ERROR
        }.apply {
            // The listener is set before connect so that events raised by connecting reach it.
            setEngineListener(createEngineListener(taskId))
            connect(chatId)
        }
    }

    /**
     * Teardown order: reconnect state, timers, focus, finishing the page unless it is already
     * finishing, the task record, then onTaskEnd. The engine is not destroyed here.
     */
    private fun releaseTaskFor(taskId: String) {
        reconnectManager.reset()
        ttsTimeoutManager?.reset()
        ttsTimeoutManager = null
        audioFocusManager?.abandonFocus()
        audioFocusManager = null
        val activity = activityRef?.get()
        if (activity != null && !activity.isFinishing) {
            activity.finish()
        }
        activityRef = null
        taskManager.releaseTask(taskId)
        dispatchCallbacks { cb ->
            cb.onTaskEnd(taskId)
        }
        AiServiceLog.info(TAG, "Task $taskId fully released, audio focus abandoned")
    }

    private fun createEngineListener(taskId: String): IExternalEngineListener {
        // Bound to one taskId. Connection, error and input-failure events are posted to the main
        // handler, while the others run on the engine's thread and rely on dispatchCallbacks to
        // reach the main thread.
        return object : IExternalEngineListener {
            /** 引擎连接就绪 */
            override fun onConnected() {
                mainHandler.post { onEngineReady(taskId) }
            }

            /** 连接中途断开，尝试重连 */
            override fun onEngineError(code: Int, message: String) {
                mainHandler.post {
                    handleConnectionLost(taskId, code, message)
                }
            }

            override fun onTtsPlaybackFinished() {
                // When playback ends, the idle timeout starts unless a page is attached.
                startTimeoutIfNoActivity(taskId)
                dispatchCallbacks { cb ->
                    cb.onTtsPlaybackFinished(taskId)
                }
            }

            override fun onNlgEvent(eventId: String, json: String) {
                dispatchCallbacks { cb ->
                    cb.onDataReceived(taskId, eventId, json)
                }
            }

            override fun onSkillEvent(eventId: String, json: String) {
                dispatchCallbacks { cb ->
                    cb.onTextEvent(taskId, eventId, json)
                }
            }

            override fun onNlgComplete(eventId: String) {
                dispatchCallbacks { cb ->
                    cb.onEventReceived(taskId, eventId)
                }
            }

            override fun onAudioData(audioData: ByteArray, codecType: Int?, streamFlag: Int) {
                dispatchCallbacks { cb ->
                    cb.onAudioData(taskId, audioData, codecType, streamFlag)
                }
            }

            /**
             * The user spoke, so the idle timeout is cancelled and the wait-for-reply timer
             * starts; when that timer expires, handleWaitTtsTimeout runs.
             */
            override fun onAsrResult(bizId: String, text: String) {
                AiServiceLog.debug(TAG, "onAsrResult: $text")
                ttsTimeoutManager?.cancelTimeout()
                ttsTimeoutManager?.startWait()
                dispatchCallbacks { cb ->
                    cb.onTextMessage(taskId, bizId, text)
                }
            }

            /**
             * A reply arrived: the wait timer, loop flag and countdown are cleared, but unlike
             * stopWaitTtsLoop the prompt that is playing is not stopped.
             */
            override fun onNlgInterrupted() {
                ttsTimeoutManager?.cancelWait()
                if (waitTtsActive) {
                    AiServiceLog.debug(TAG, "TTS received, stopping WAIT_TTS prompt loop")
                    waitTtsActive = false
                    waitTtsRunnable?.let { mainHandler.removeCallbacks(it) }
                    waitTtsRunnable = null
                }
                ttsTimeoutManager?.onNewTtsReceived()
            }

            override fun onTtsPlaybackStarted() {
                ttsTimeoutManager?.onNewTtsReceived()
                dispatchCallbacks { cb ->
                    cb.onTtsPlaybackStarted(taskId)
                }
            }

            override fun onConnectFailed(code: Int, message: String) {
                mainHandler.post { handleSessionError(taskId, message) }
            }

            /**
             * Only stops timers and the wait loop; the task itself is not released here.
             */
            override fun onTaskEnd() {
                ttsTimeoutManager?.cancelTimeout()
                stopWaitTtsLoop()
            }

            override fun onAudioInputFailed(code: Int, message: String) {
                mainHandler.post {
                    handleAudioInputFailed(taskId, code, message)
                }
            }

            override fun onWaitTts() {
            }
        }
    }

    /**
     * Handles two cases: success while a reconnect is active, and the first connection of a
     * STARTING task. Any other state is ignored.
     */
    private fun onEngineReady(taskId: String) {
        val state = taskManager.getTaskState(taskId)

        // Handle reconnect success
        if (reconnectManager.isActive()) {
            reconnectManager.reset()
            AiServiceLog.info(TAG, "Reconnect succeeded for task $taskId")

            // After a reconnect, a task that is neither CONNECTED nor ACTIVE is moved to
            // CONNECTED, and an ACTIVE task stays ACTIVE.
            if (state != AiTaskState.CONNECTED && state != AiTaskState.ACTIVE) {
                taskManager.transitionTask(taskId, AiTaskState.CONNECTED)
            }
            dispatchCallbacks { cb ->
                cb.onConnected(taskId)
            }

            audioEngine?.startAudioInput()

            startTimeoutIfNoActivity()
            return
        }

        // Normal startup: guard check
        if (state != AiTaskState.STARTING) return

        // On first connect, CONNECT_SUCCESS plays first; cancelTask can run during the prompt, so
        // STARTING is checked again afterwards.
        playPrompt(AiServicePromptPlayer.PromptType.CONNECT_SUCCESS) {
            mainHandler.post {
                AiServiceLog.debug(TAG, "onEngineReady() CONNECT_SUCCESS prompt completed")

                // Re-check state after async prompt
                val state2 = taskManager.getTaskState(taskId)
                if (state2 != AiTaskState.STARTING) {
                    AiServiceLog.debug(TAG, "Skip post-prompt setup, taskId=$taskId, state=$state2")
                    return@post
                }

                taskManager.transitionTask(taskId, AiTaskState.CONNECTED)

                // Stored so that scheduleReconnect can pass the same chat to the engine.
                val chatId = audioEngine?.currentChatId()
                if (chatId != null) {
                    taskManager.updateChatId(taskId, chatId)
                }

                dispatchCallbacks { cb ->
                    cb.onConnected(taskId)
                }

                foregroundCoordinator.scheduleIfNoActivity(
                    chatId,
                    { activityRef?.get() != null }
                )
                AiServiceLog.info(TAG, "Engine ready, task $taskId CONNECTED, chatId=$chatId, foreground=$foreground")

                // Microphone input and the idle timeout begin 200 ms after CONNECTED is announced.
                mainHandler.postDelayed({ postEngineSetup() }, 200)
            }
        }
    }

    private fun postEngineSetup() {
        audioEngine?.startAudioInput()

        startTimeoutIfNoActivity()
    }

    /** 没有 Activity 接管且任务仍有效时，启动 TTS 超时计时。taskId 为空时取当前任务。 */
    private fun startTimeoutIfNoActivity(taskId: String? = null) {
        // When no id is given and no task exists, the state check is skipped, and the timer can
        // still start if no page is attached.
        val id = taskId ?: taskManager.getCurrentTask()?.taskId
        if (id != null) {
            val state = taskManager.getTaskState(id)
            if (state == null || state == AiTaskState.DISPOSING || state == AiTaskState.RELEASED) {
                AiServiceLog.debug(TAG, "startTimeoutIfNoActivity skipped, taskId=$id, state=$state")
                return
            }
        }
        if (activityRef?.get() != null) {
            AiServiceLog.debug(TAG, "Activity attached, skip starting timeout")
            return
        }
        ttsTimeoutManager?.startTimeout()
    }

    /**
     * Only acts in an active state. It notifies callbacks, plays AUDIO_INPUT_FAILED and then
     * releases, without passing through DISPOSING or destroying the engine.
     */
    private fun handleAudioInputFailed(taskId: String, error: Int, message: String) {
        val state = taskManager.getTaskState(taskId)
        if (state == null || !state.isActiveState()) return

        AiServiceLog.error(TAG, "Audio input failed for task $taskId: code=$error, $message")

        dispatchCallbacks { cb ->
            cb.onAudioInputFailed(taskId, message)
        }

        playPrompt(AiServicePromptPlayer.PromptType.AUDIO_INPUT_FAILED) {
            releaseTaskFor(taskId)
        }
    }

    /**
     * Reached from onConnectFailed. During a reconnect it spends another attempt. Otherwise only a
     * STARTING task fails, going to ERROR with a prompt chosen by message, and failures in any
     * other state are ignored.
     */
    private fun handleSessionError(taskId: String, message: String) {
        if (reconnectManager.isActive()) {
            scheduleReconnect(taskId)
        } else if (taskManager.getTaskState(taskId) == AiTaskState.STARTING) {
            taskManager.transitionTask(taskId, AiTaskState.ERROR)

            // Check for rate limit error
            if (message == "USAGE_LIMIT_EXHAUSTED") {
                dispatchCallbacks { cb ->
                    cb.onError(taskId, 10000, "Quota exhausted")
                }
                playPrompt(AiServicePromptPlayer.PromptType.ERROR_QUOTA) {
                    releaseTaskFor(taskId)
                }
            } else {
                dispatchCallbacks { cb ->
                    cb.onError(taskId, 11000, message)
                }
                playPrompt(AiServicePromptPlayer.PromptType.CONNECT_FAIL) {
                    releaseTaskFor(taskId)
                }
            }
        }
    }

    /**
     * Only a CONNECTED or ACTIVE task reconnects, and only if the reconnect manager agrees to
     * start a cycle; otherwise nothing happens.
     */
    private fun handleConnectionLost(taskId: String, error: Int, message: String) {
        val state = taskManager.getTaskState(taskId)
        if (state != AiTaskState.CONNECTED && state != AiTaskState.ACTIVE) return

        val canReconnect = reconnectManager.start()
        if (!canReconnect) return

        AiServiceLog.warn(TAG, "Connection lost for task $taskId (code=$error), attempting reconnect...")
        // Timers stop so that an idle timeout cannot end the task while it reconnects.
        ttsTimeoutManager?.stopAll()

        dispatchCallbacks { cb ->
            cb.onConnectionLost(taskId, message)
        }

        scheduleReconnect(taskId)
    }

    /**
     * Each call takes one attempt. When none are left, handleReconnectFailed ends the task;
     * otherwise the engine reconnects to the stored chat after delayMs.
     */
    private fun scheduleReconnect(taskId: String) {
        val canReconnect = reconnectManager.tryAcquireAttempt()
        if (!canReconnect) {
            handleReconnectFailed(taskId, "Max reconnect attempts reached")
            return
        }

        AiServiceLog.info(TAG, "Reconnect attempt ${reconnectManager.getClampedAttempts()}/$RECONNECT_MAX_ATTEMPTS for task $taskId")

        val chatId = taskManager.getTaskChatId(taskId)

        mainHandler.postDelayed({
            reconnectEngine(chatId)
        }, reconnectManager.delayMs)
    }

    private fun reconnectEngine(chatId: Long?) {
        // Skipped if the cycle was reset while waiting, for example by a successful reconnect or a
        // final failure.
        if (!reconnectManager.isActive()) return
        audioEngine?.reconnect(chatId)
    }

    private fun handleReconnectFailed(taskId: String, reason: String) {
        // The guard and reset make this run once per reconnect cycle, even if several failures
        // arrive.
        if (!reconnectManager.isActive()) return
        reconnectManager.reset()

        AiServiceLog.error(TAG, "Reconnect failed for task $taskId: $reason")

        taskManager.transitionTask(taskId, AiTaskState.ERROR)

        dispatchCallbacks { cb ->
            cb.onReconnectFailed(taskId, reason)
        }

        playPrompt(AiServicePromptPlayer.PromptType.ERROR_GENERIC) {
            releaseTaskFor(taskId)
        }
    }

    /**
     * TASK_SLEEP starts without waiting for its completion. cancelTask then marks the task
     * DISPOSING, stops audio and plays TASK_END before releasing.
     */
    private fun handleTtsTimeout(taskId: String) {
        AiServiceLog.info(TAG, "TTS timeout for task $taskId, triggering TASK_SLEEP")

        stopWaitTtsLoop()
        dispatchCallbacks { cb ->
            cb.onTtsTimeout(taskId)
        }

        playPrompt(AiServicePromptPlayer.PromptType.TASK_SLEEP)
        dispatchCallbacks { cb ->
            cb.onTaskSleep(taskId)
        }

        // 播放 TASK_SLEEP 后直接结束任务，不等待播放完成。
        cancelTask(taskId)
    }

    /**
     * After the wait timer fires, WAIT_TTS repeats until a reply arrives or TTS_TIMEOUT_MS passes.
     * For example, with no reply after 8000 ms the countdown stops the loop and calls
     * handleTtsTimeout, which ends the task.
     */
    private fun handleWaitTtsTimeout(taskId: String) {
        AiServiceLog.info(TAG, "Wait TTS timeout for task $taskId, starting WAIT_TTS loop (8000ms)")

        waitTtsActive = true

        val timeoutRunnable = Runnable {
            AiServiceLog.info(TAG, "WAIT_TTS countdown expired for task $taskId")
            stopWaitTtsLoop()
            handleTtsTimeout(taskId)
        }
        waitTtsRunnable = timeoutRunnable
        mainHandler.postDelayed(timeoutRunnable, TTS_TIMEOUT_MS)

        startWaitTtsLoop()
    }

    /**
     * Each prompt's completion posts the next play, and the flag is checked again there, so
     * clearing it ends the loop after the current prompt.
     */
    private fun startWaitTtsLoop() {
        if (!waitTtsActive) return

        playPrompt(AiServicePromptPlayer.PromptType.WAIT_TTS) {
            mainHandler.post {
                if (waitTtsActive) {
                    startWaitTtsLoop()
                }
            }
        }
    }

    /**
     * Also stops the prompt that is playing and drops the pending countdown.
     */
    private fun stopWaitTtsLoop() {
        if (!waitTtsActive) return
        AiServiceLog.debug(TAG, "Stopping WAIT_TTS prompt loop")
        waitTtsActive = false

        audioEngine?.stopPrompt()

        waitTtsRunnable?.let { mainHandler.removeCallbacks(it) }
        waitTtsRunnable = null
    }

    private fun playPrompt(
        type: AiServicePromptPlayer.PromptType,
        onComplete: (() -> Unit)? = null
    ) {
        // The path is resolved against the application context and handed to the engine with the
        // completion callback.
        val path = type.resolveAssetPath(MicroContext.getApplication())
        val engine = audioEngine
        // With no engine the completion runs at once, so release chains that depend on it still
        // finish.
        if (engine == null) {
            AiServiceLog.warn(TAG, "playPrompt: engine null type=$type")
            onComplete?.invoke()
            return
        }
        engine.playPrompt(path, onComplete)
    }

    /**
     * 在主线程向所有回调派发：已在主线程时直接执行，否则 post 到主线程。
     */
    private inline fun dispatchCallbacks(crossinline action: (IAiServiceCallback) -> Unit) {
        // Already on the main thread, callbacks run synchronously; from any other thread they run
        // later, in a posted block.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            for (cb in callbacks) action(cb)
        } else {
            mainHandler.post {
                for (cb in callbacks) action(cb)
            }
        }
    }

    /**
     * True if any of the three AI pages is found in the activity stack by class name.
     */
    private fun hasAiPageInStack(): Boolean {
        val aiChatExists = ActivityStackUtil.getActivityByName(AI_CHAT_ACTIVITY_NAME) != null
        val aiChatDialogExists = ActivityStackUtil.getActivityByName(AI_CHAT_DIALOG_ACTIVITY_NAME) != null
        val aiPhoneExists = ActivityStackUtil.getActivityByName(AI_PHONE_ACTIVITY_NAME) != null
        return aiChatExists || aiChatDialogExists || aiPhoneExists
    }

    /**
     * Launches only when an AI page is already in the stack; it uses the application context, and
     * launch exceptions are logged and not rethrown.
     */
    private fun launchAiPhone(chatId: Long?) {
        if (!hasAiPageInStack()) {
            AiServiceLog.debug(TAG, "No AI page in stack, skip launching AIPhoneActivity")
            return
        }

        try {
            val context = MicroContext.getApplication()
            AIPhoneActivity.startExternalAudioChat(context, chatId)
        } catch (e: Exception) {
            AiServiceLog.error(TAG, "Failed to launch AIPhoneActivity: ${e.message}")
        }
    }

    private companion object {
        const val TAG = "AiVoiceServiceImpl"

        /**
         * Fully qualified class names, matched by ActivityStackUtil.getActivityByName.
         */
        const val AI_CHAT_ACTIVITY_NAME = "com.calverex.smart.ai.aiassistant.v2.AIChatActivity"
        const val AI_CHAT_DIALOG_ACTIVITY_NAME = "com.calverex.smart.ai.aiassistant.v2.AIChatDialogActivity"
        const val AI_PHONE_ACTIVITY_NAME = "com.calverex.smart.ai.aiassistant.AIPhoneActivity"

        /**
         * Length of the WAIT_TTS countdown; the idle timeout comes from config.ttsTimeoutMs.
         */
        const val TTS_TIMEOUT_MS = 8000L
        const val APP_FOREGROUND_LAUNCH_DELAY_MS = 500L
        const val RECONNECT_MAX_ATTEMPTS = 2
        const val RECONNECT_DELAY_MS = 2000L
    }
}
