/*
 * Runs two independent one-shot timers on a main-looper handler: a longer one that starts when TTS
 * playback ends (8000 ms by default) and a 1000 ms wait for TTS. Starting a timer first removes
 * its pending run, so a second start restarts the countdown instead of scheduling a second run.
 * The pending flags record whether a run is scheduled, so cancel calls log only when something was
 * actually pending. stopAll cancels both timers and keeps the listeners, while reset also drops
 * the listeners.
 */
package com.calverex.smart.ai.aiassistant.service.manager

import android.os.Handler
import android.os.Looper
import com.calverex.smart.ai.aiassistant.service.AiServiceLog

/**
 * TTS（文本转语音）超时管理器
 *
 * TTS 播放结束后开始计时，超时内未收到新的 TTS 则回调；另提供等待 TTS 的短超时。
 *
 */
class TtsTimeoutManager(
    private val timeoutMs: Long = DEFAULT_TIMEOUT_MS,
) {
    companion object {
        private const val TAG = "TtsTimeoutManager"
        // TTS 播放结束后的默认超时毫秒数
        const val DEFAULT_TIMEOUT_MS = 8000L
        // 等待 TTS 的超时毫秒数
        private const val WAIT_DELAY_MS = 1000L
    }

    /**
     * Because the handler is bound to the main looper, the runnables and listeners run on the main
     * thread whichever thread started the timer.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * The flags are set by callers and cleared by the runnables on the main thread, so they are
     * volatile.
     */
    @Volatile
    private var timeoutPending = false

    @Volatile
    private var waitPending = false

    /** TTS 超时回调 */
    var onTimeoutListener: (() -> Unit)? = null

    /** 等待 TTS 超时回调 */
    var onWaitTimeoutListener: (() -> Unit)? = null

    private val timeoutRunnable = Runnable {
        AiServiceLog.debug(TAG, "TTS timeout reached after ${timeoutMs}ms, no new TTS received.")
        // The flag is cleared before the listener runs, so a listener that calls startTimeout
        // leaves the new run marked as pending.
        timeoutPending = false
        onTimeoutListener?.invoke()
    }

    private val waitRunnable = Runnable {
        AiServiceLog.debug(TAG, "Wait TTS timeout reached after ${WAIT_DELAY_MS}ms")
        waitPending = false
        onWaitTimeoutListener?.invoke()
    }

    /**
     * TTS 播放结束后开始超时计时
     */
    fun startTimeout() {
        AiServiceLog.info(TAG, "TTS playback finished, starting ${timeoutMs}ms timeout")
        // If startTimeout is called at 0 ms and again at 3000 ms, the timeout fires once, at 11000
        // ms.
        handler.removeCallbacks(timeoutRunnable)
        timeoutPending = true
        handler.postDelayed(timeoutRunnable, timeoutMs)
    }

    /**
     * 收到新的 TTS 时取消超时
     */
    fun onNewTtsReceived() {
        // Unlike cancelTimeout, this also cancels the wait timer.
        if (timeoutPending) {
            AiServiceLog.info(TAG, "New TTS received, cancelling timeout")
            handler.removeCallbacks(timeoutRunnable)
            timeoutPending = false
        }
        // 同时取消等待 TTS 超时
        cancelWait()
    }

    /**
     * 收到 ASR（语音识别）结果时取消超时
     */
    fun cancelTimeout() {
        if (timeoutPending) {
            AiServiceLog.info(TAG, "ASR result received, cancelling timeout")
            handler.removeCallbacks(timeoutRunnable)
            timeoutPending = false
        }
    }

    /**
     * 开始等待 TTS 的超时计时
     */
    fun startWait() {
        AiServiceLog.info(TAG, "Starting wait TTS timeout ${WAIT_DELAY_MS}ms")
        // The wait timer restarts in the same way, firing 1000 ms after the latest call.
        handler.removeCallbacks(waitRunnable)
        waitPending = true
        handler.postDelayed(waitRunnable, WAIT_DELAY_MS)
    }

    /** 取消等待 TTS 超时 */
    fun cancelWait() {
        if (waitPending) {
            AiServiceLog.info(TAG, "Cancelling wait TTS timeout")
            handler.removeCallbacks(waitRunnable)
            waitPending = false
        }
    }

    /** 取消所有超时并清除监听器 */
    fun reset() {
        stopAll()
        onTimeoutListener = null
        onWaitTimeoutListener = null
    }

    /** 取消所有待执行的超时 */
    fun stopAll(): Unit {
        // The callbacks are removed without checking the flags, so this works even if a flag is
        // out of step.
        handler.removeCallbacks(timeoutRunnable)
        handler.removeCallbacks(waitRunnable)
        timeoutPending = false
        waitPending = false
    }

    /** 设置 TTS 超时监听器 */
    fun setTimeoutListener(listener: () -> Unit) {
        onTimeoutListener = listener
    }

    /** 设置等待 TTS 超时监听器 */
    fun setWaitTimeoutListener(listener: () -> Unit) {
        onWaitTimeoutListener = listener
    }
}
