/*
 * Implements the recording service by forwarding start, pause, resume, stop, status and listener
 * calls, keyed by device id, to RecordExecutorManager, and push-route listeners to PushManager.
 * The legacy start converts RecordParams through convertParams and passes its transferType. The V2
 * start first applies the request's 3A config to AudioProcessorFactory and passes 0. Token
 * pre-requests go to KeepAliveBillingManager, and results reach callers through the optional
 * IResultCallback.
 */
package com.calverex.smart.earphone.enhance

import com.calverex.smart.ai.audio.utils.AudioProcessorFactory
import com.calverex.smart.ai.audio.utils.ByteArrayPool
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.earphone.enhance.api.AbsRecordService
import com.calverex.smart.earphone.enhance.api.bean.RecordParams
import com.calverex.smart.earphone.enhance.api.bean.RecordParamsV2
import com.calverex.smart.earphone.enhance.api.bean.RecordStatusBean
import com.calverex.smart.earphone.enhance.api.listener.IPushRouteInfoListener
import com.calverex.smart.earphone.enhance.api.listener.IRecordListener
import com.calverex.smart.earphone.enhance.bean.AudioSource
import com.calverex.smart.earphone.enhance.executor.RecordExecutorManager
import com.calverex.smart.earphone.enhance.manager.KeepAliveBillingManager
import com.calverex.smart.earphone.enhance.push.PushManager
import com.calverex.smart.sdk.api.IResultCallback
import com.calverex.smart.thingmodule_annotation.ThingService

@ThingService
class RecordServiceImpl : AbsRecordService() {
    companion object {
        private const val TAG = "AIBUDS_RECORD_RecordServiceImpl"
    }

    @Deprecated("Outdated method")
    override fun startRecordLegacy(deviceId: String, recordParams: RecordParams, listener: IResultCallback?) {
        RecordExecutorManager.startRecord(deviceId,convertParams(recordParams),recordParams.transferType,listener)
    }

    override fun stopRecord(deviceId: String, listener: IResultCallback?) {
        L.i(TAG, "stop deviceId:$deviceId")
        RecordExecutorManager.stop(deviceId, listener)
        // The shared byte-array pool is cleared after each stop, whichever device stopped.
        ByteArrayPool.getInstance().clear()
    }

    /**
     * Start record. Param： V2
     */
    override fun startRecord(deviceId: String, recordParams: RecordParamsV2, listener: IResultCallback?) {
        L.i(TAG, "start devId=" + deviceId + ", audioSource=" + recordParams.audioSource);
        // Applied before the executor starts; the legacy path never calls this.
        AudioProcessorFactory.setTransfer3AConfig(recordParams.recordTransfer3AConfig);
        RecordExecutorManager.startRecord(deviceId, recordParams, 0, listener);
    }

    override fun pauseRecord(deviceId: String, listener: IResultCallback?) {
        L.i(TAG, "pause deviceId:$deviceId")
        RecordExecutorManager.pause(deviceId, listener)
    }

    override fun resumeRecord(deviceId: String, listener: IResultCallback?) {
        L.i(TAG, "resume deviceId:$deviceId")
        RecordExecutorManager.resume(deviceId, listener)
    }

    override fun setRecordChannel(deviceId: String, recordChannel: Int, listener: IResultCallback?) {
        // Device and channel are ignored, and the listener is told of success at once.
        listener?.onSuccess()
    }

    override fun preRequestToken(
        operate: Boolean,
        deviceId: String,
        recordParams: RecordParamsV2,
        listener: IResultCallback?
    ) {
        L.i(TAG, "tokenPreRequestOperate devId=" + deviceId + ", operate=" + operate);
        // The listener is force-unwrapped, so passing null throws NullPointerException before any
        // billing call.
        KeepAliveBillingManager.preRequestToken(deviceId, operate, recordParams, listener!!);
    }

    override fun getRecordStatus(deviceId: String): RecordStatusBean? {
        L.i(TAG, "getRecordStatus deviceId:${deviceId}")
        return RecordExecutorManager.getRecordStatus(deviceId);
    }

    override fun setRecordListener(recordListener: IRecordListener?) {
        RecordExecutorManager.replaceRecordListener(recordListener)
    }

    override fun registerPushRouteListener(listener: IPushRouteInfoListener) {
        PushManager.getInstance().registerListener(listener)
    }

    override fun unsetRecordListener(recordListener: IRecordListener?) {
        // Removing a listener also calls SileroModelDownloader.initialize, which starts a download
        // of the VoiceActivityDetectModel.
        RecordExecutorManager.removeRecordListener(recordListener)
        SileroModelDownloader.initialize()
    }

    override fun unregisterPushRouteListener(listener: IPushRouteInfoListener) {
        PushManager.getInstance().unregisterListener(listener)
    }
    /**
     * Maps a legacy type and recordChannel pair onto an AudioSource. Type 0 gives stereo earphone
     * and type 2 double earphone. Types 1 and 3 choose by channel, and any other type falls back
     * to the phone mic. For example, type 1 with channel 0 gives EARPHONE_PRO_16K_MONO. Type 3
     * with channel 0 gives SYSTEM_PHONE_MIC_16K_MONO, because only channel 1 is matched there.
     */
    fun convertParams(recordParams: RecordParams) : RecordParamsV2 {
        val audioSource = when (recordParams.type) {
            0 -> AudioSource.EARPHONE_PRO_16K_STEREO
            1 -> {
                when(recordParams.recordChannel){
                    0 ->  AudioSource.EARPHONE_PRO_16K_MONO
                    1 ->  AudioSource.SYSTEM_BLUETOOTH_16K_MONO
                    else -> AudioSource.SYSTEM_PHONE_MIC_16K_MONO
                }
            }
            3 -> {
                when(recordParams.recordChannel){
                    1 -> AudioSource.SYSTEM_BLUETOOTH_16K_MONO
                    else -> AudioSource.SYSTEM_PHONE_MIC_16K_MONO
                }
            }
            2 -> AudioSource.EARPHONE_PRO_DOUBLE_16K_MONO
            else -> AudioSource.SYSTEM_PHONE_MIC_16K_MONO
        }
        // Translation counts as enabled whenever an original language is given, whatever
        // needTranslate says; needTranslate is passed on separately.
        var translateEnable = false
        if (!recordParams.originalLanguage.isNullOrEmpty()) {
            translateEnable = true
        }
        // The chosen source value is passed both alone and as a one-element list. The other legacy
        // fields are copied through, and the remaining positions get fixed values.
        return RecordParamsV2(
            false, audioSource.value, arrayListOf(audioSource.value),
            //参数透传转换
            recordParams.type,recordParams.f2fChannel,translateEnable, recordParams.needTranslate, recordParams.needTts,
            true,recordParams.originalLanguage, recordParams.targetLanguage, recordParams.agentId, recordParams.ttsEncode,
            recordParams.recordTransfer3AConfig,null, arrayListOf(),0, false)

    }
}
