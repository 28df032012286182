package com.calverex.smart.ai.audio.manager

import com.alibaba.fastjson.JSON
import com.calverex.sdk.os.ThingOSBLE
import com.calverex.smart.ai.audio.timer.TimerCoroutine
import com.calverex.smart.android.ble.IThingAudioManager
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.sdk.api.IResultCallback
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Runs one repeating heartbeat per uuid. Each TimerCoroutine is created on a shared scope with
 * intervalMillis 3000, and on each tick it publishes a fixed JSON dps payload through
 * IThingAudioManager. The timers live in a map keyed by uuid, so start, pause, resume and stop all
 * address the same timer. Pause and resume do nothing for a uuid that has no timer.
 * publishDpsSuspend turns the callback API into a suspend call, so a failure becomes an exception
 * that the tick catches and logs.
 */
object HeartBeatManager {

    /**
     * With a SupervisorJob, a failure in one child coroutine cancels neither the scope nor its
     * other children.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    val TAG = "AIBUDS_AUDIO_HeartBeatManager"


    /** 心跳计时器 */
    private val heartbeatTimerMap: MutableMap<String, TimerCoroutine> by lazy {
        mutableMapOf<String, TimerCoroutine>()
    }

    /**
     * Obtained once, when HeartBeatManager is first accessed.
     */
    private val thingAudioManager: IThingAudioManager = ThingOSBLE.getThingAudioManager()

    fun pauseHeartBeat(uuid: String) {
        L.i(TAG, "pauseHeartBeat uuid:$uuid")
        heartbeatTimerMap[uuid]?.pause()
    }

    fun resumeHeartBeat(uuid: String) {
        L.i(TAG, "resumeHeartBeat uuid:$uuid")
        heartbeatTimerMap[uuid]?.resume()
    }

    fun startHeartBeat(uuid: String) {
        // 如果已经存在，则恢复
        if (heartbeatTimerMap.containsKey(uuid)) {
            heartbeatTimerMap[uuid]?.apply {
                stop()
                start(atOnce = true)
            }
            return
        }

        val timer = TimerCoroutine(scope = scope, intervalMillis = 3000) {
            try {
                // The payload is rebuilt on every tick; fastjson serializes the one-entry map as a
                // JSON object.
                val dps = JSON.toJSONString(mutableMapOf("63" to "4")) // 心跳dps
                L.i(TAG, "startHeartbeat uuid:$uuid dps:$dps")
                publishDpsSuspend(uuid, dps)
            } catch (e: Exception) {
                // Logging here keeps a publish failure inside the tick rather than letting it
                // escape.
                L.e(TAG, "heartbeat publishDps uuid:$uuid failed: ${e.message}")
            }
        }

        // The timer is stored before it starts, so stopHeartBeat can find it even during its first
        // immediate tick.
        heartbeatTimerMap[uuid] = timer
        timer.start(atOnce = true)
    }

    fun stopHeartBeat(uuid: String) {
        L.i(TAG, "stopHeartBeat uuid:$uuid")
        heartbeatTimerMap[uuid]?.stop()
        // Removing the entry means a later startHeartBeat builds a fresh timer instead of
        // restarting this one.
        heartbeatTimerMap.remove(uuid)
    }

    /**
     * The isActive checks stop a callback from resuming a continuation that was already cancelled
     * or resumed, since a second resume would throw.
     */
    private suspend fun publishDpsSuspend(uuid: String, dps: String) = suspendCancellableCoroutine<Unit> { continuation ->
        thingAudioManager.publishDps(uuid, dps, object : IResultCallback {
            override fun onError(code: String, error: String) {
                L.e(TAG, "publishDps device:$uuid dps:$dps error:$error")
                if (continuation.isActive) {
                    // The callback's code and message are wrapped in a RuntimeException, which the
                    // caller's try block catches and logs.
                    val exception = RuntimeException("Error publishing dps. Code: $code, Message: $error")
                    continuation.resumeWithException(exception)
                }
            }

            override fun onSuccess() {
                if (continuation.isActive) {
                    continuation.resume(Unit)
                }
            }
        })
    }

}
