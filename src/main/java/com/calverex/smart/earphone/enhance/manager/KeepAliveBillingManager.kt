package com.calverex.smart.earphone.enhance.manager

import com.calverex.smart.earphone.enhance.aistream.AiStreamStateCallback
import com.calverex.smart.earphone.enhance.aistream.ThingAiStreamManager
import com.calverex.smart.earphone.enhance.aistream.TokenCallback
import com.calverex.smart.earphone.enhance.api.bean.RecordParamsV2
import com.calverex.smart.earphone.enhance.utils.Logger
import com.calverex.smart.sdk.api.IResultCallback
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Keeps the AI stream of a transcribing recording alive: the token and state callbacks are those
 * of the running recording, and the agent tokens it got are kept per record.
 */
object KeepAliveBillingManager {
    private const val TAG = "KeepAliveBillingManager"
    private val tokens = ConcurrentHashMap<String, String>()

    @Volatile
    var deviceId: String? = null
        private set

    @Volatile
    var paused = false
        private set

    fun start(deviceId: String, tokenCallback: TokenCallback, stateCallback: AiStreamStateCallback) {
        this.deviceId = deviceId
        paused = false
        ThingAiStreamManager.setTokenCallback(tokenCallback)
        ThingAiStreamManager.setAiStreamStateCallback(stateCallback)
        Logger.info(TAG, "start $deviceId")
    }

    fun bindToken(recordId: String, agentToken: String) {
        tokens[recordId] = agentToken
    }

    fun getToken(recordId: String): String? = tokens[recordId]

    fun pause() {
        paused = true
    }

    fun resume() {
        paused = false
    }

    fun stop() {
        ThingAiStreamManager.setTokenCallback(null)
        deviceId = null
        paused = false
        tokens.clear()
        Logger.info(TAG, "stop")
    }

    /**
     * Connects the AI stream of the device ahead of a recording (operate true), so that its first
     * segment does not wait for it.
     */
    fun preRequestToken(deviceId: String, operate: Boolean, recordParams: RecordParamsV2, listener: IResultCallback) {
        if (!operate || !recordParams.needAsr) {
            listener.onSuccess()
            return
        }
        CoroutineScope(Dispatchers.IO).launch {
            try {
                if (ThingAiStreamManager.ensureDeviceReady(deviceId, 0)) {
                    listener.onSuccess()
                } else {
                    listener.onError("10001", "device $deviceId not ready")
                }
            } catch (e: Exception) {
                listener.onError("10001", e.message)
            }
        }
    }
}
