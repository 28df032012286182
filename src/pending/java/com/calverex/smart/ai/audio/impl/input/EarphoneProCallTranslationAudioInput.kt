/*
 * Records call translation from two earbuds by publishing record-control commands to both the left
 * and right earbud UUIDs. onStart runs the mode switch chain, which supplies the device info
 * holding both UUIDs, and then sends the start command. onPause, onResume and onStop send their
 * commands only when the recording state and online status allow. onStop also tears down the
 * chain, the UUID mapping, the coroutine scope and the heartbeats.
 */
package com.calverex.smart.ai.audio.impl.input

import com.alibaba.fastjson.JSON
import com.calverex.sdk.os.ThingOSDevice
import com.calverex.smart.ai.audio.chain.DeviceModeSwitchChain
import com.calverex.smart.ai.audio.manager.DeviceUuidsMapper
import com.calverex.smart.ai.audio.manager.HeartBeatManager
import com.calverex.smart.ai.audio.utils.DeviceStatusManager
import com.calverex.smart.ai.audio.utils.getDpIdByCode
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.earphone.enhance.api.IRecordCallBack
import com.calverex.smart.earphone.enhance.bean.DeviceInfoBean
import com.calverex.smart.earphone.enhance.bean.DeviceMode
import com.calverex.smart.earphone.enhance.bean.RecordingState
import com.calverex.smart.earphone.enhance.common.constant.RecordErrorCode
import com.calverex.smart.sdk.api.IResultCallback
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class EarphoneProCallTranslationAudioInput protected constructor(
    devId: String,
    mode: DeviceMode
) : EarphonePro16KStereoAudioInput(devId, mode) {

    /**
     * Passed to the mode switch chain on each onStart.
     */
    private var sceneMode = 0
    /**
     * Set when the chain succeeds, and its UUIDs address every command, so sendStartCommand does
     * nothing while this is null.
     */
    var deviceInfo: DeviceInfoBean? = null
    /**
     * Counts RECORDING reports, so that only every second one is forwarded.
     */
    private var recordingStartCount: AtomicInteger = AtomicInteger(0)

    /**
     * Must be assigned before onStart, onStop or onDestroy, because reading an unassigned lateinit
     * property throws UninitializedPropertyAccessException.
     */
    lateinit var modeSwitchChain: DeviceModeSwitchChain
        private set

    override fun startHeartBeat() {
        HeartBeatManager.pauseHeartBeat(DeviceUuidsMapper.getUuidPair(devId)?.first ?: "")
        HeartBeatManager.pauseHeartBeat(DeviceUuidsMapper.getUuidPair(devId)?.second ?: "")
    }

    override fun pauseHeartBeat() {
        HeartBeatManager.resumeHeartBeat(DeviceUuidsMapper.getUuidPair(devId)?.first ?: "")
        HeartBeatManager.resumeHeartBeat(DeviceUuidsMapper.getUuidPair(devId)?.second ?: "")
    }

    override fun resumeHeartBeat() {
        HeartBeatManager.startHeartBeat(DeviceUuidsMapper.getUuidPair(devId)?.first ?: "")
        HeartBeatManager.startHeartBeat(DeviceUuidsMapper.getUuidPair(devId)?.second ?: "")
    }

    /**
     * Maps the data point id of record_control to dpValue, so an id of 7 with the value 1 gives
     * {"7":"1"}. It returns an empty string when no id is found.
     */
    fun buildRecordControlJson(dpValue: String): String {
        val recordControlDp = devId?.getDpIdByCode("record_control")
        return if (!recordControlDp.isNullOrEmpty()) {
            val map = mutableMapOf<String, Any>()
            map[recordControlDp] = dpValue
            JSON.toJSONString(map)
        } else {
            ""
        }
    }

    /**
     * Failures are only logged and success is ignored, so callers never learn the result.
     */
    private fun publishDps2(uuid: String, dps: String) {
        device.publishDps(uuid, buildRecordControlJson(dps),
            object : IResultCallback {
                override fun onError(code: String, error: String) {
                    L.e(getLogTag(), "publishDps device:$uuid dps:$dps error:$error")
                }

                override fun onSuccess() {
                }
            })
    }

    /**
     * Needs isReady and the chain's device info. Both earbuds get the same payload: 0, then the
     * mode value, then the scene code. When the device is offline, the error goes to the
     * connection listener instead.
     */
    fun sendStartCommand() {
        if (!isReady() || deviceInfo == null) {
            return
        }

        if (ThingOSDevice.getDeviceBean(devId)?.isOnline == true) {
            publishDps2(deviceInfo!!.leftUUID, "0${mode.value}${sceneCode()}")
            publishDps2(deviceInfo!!.rightUUID, "0${mode.value}${sceneCode()}")
        } else {
            connectionListener?.onError(RecordErrorCode.DEVICE_OFFLINE.code, "Device is offline")
        }
    }

    fun stopHeartBeat() {
        HeartBeatManager.stopHeartBeat(DeviceUuidsMapper.getUuidPair(devId)?.first ?: "")
        HeartBeatManager.stopHeartBeat(DeviceUuidsMapper.getUuidPair(devId)?.second ?: "")
    }

    override fun getLogTag(): String {
        return "AIBUDS_AUDIO_EarphoneProCallTranslationAudioInput"
    }

    /**
     * The first RECORDING call counts 1 and is dropped, and the second counts 2, is forwarded and
     * resets the counter. Other states pass straight through and leave the counter unchanged.
     */
    override fun updateRecordingState(currentState: RecordingState) {
        if (currentState == RecordingState.RECORDING) {
            // 录音中的状态，需要判断是否已经有两个入口
            if (recordingStartCount.incrementAndGet() == 2) {
                super.updateRecordingState(currentState)
                // 清0
                recordingStartCount.set(0)
            }
        } else {
            super.updateRecordingState(currentState)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        modeSwitchChain.destroy(true)
    }

    override fun onPause() {
        // Pausing only applies to an active recording.
        if (recordingState != RecordingState.RECORDING) return

        val proBudsDevOnline = ThingOSDevice.getDeviceBean(devId)?.isOnline == true
        // When online, command 1 goes to both earbuds. When offline, nothing can be sent, so the
        // state is set to PAUSING locally.
        if (proBudsDevOnline) {
            publishDps2(deviceInfo!!.leftUUID, "1")
            publishDps2(deviceInfo!!.rightUUID, "1")
        } else {
            updateRecordingState(RecordingState.PAUSING)
            L.i(getLogTag(), "onPause devId:$deviceId is offline")
        }

        startHeartBeat()
    }

    override fun onResume() {
        // Resuming only applies from PAUSING, and its payload is 2, then the mode value, then the
        // scene code.
        if (recordingState != RecordingState.PAUSING) return

        if (ThingOSDevice.getDeviceBean(devId)?.isOnline == true) {
            publishDps2(deviceInfo!!.leftUUID, "2${mode.value}${sceneCode()}")
            publishDps2(deviceInfo!!.rightUUID, "2${mode.value}${sceneCode()}")
            resumeHeartBeat()
        } else {
            connectionListener?.onError(RecordErrorCode.DEVICE_OFFLINE.code, "Device is offline")
        }
    }

    override fun onStart() {
        connectionListener?.also {
            modeSwitchChain.setConnectionListener(it)
        }

        modeSwitchChain.setSceneMode(sceneMode)
        // deviceInfo must be stored before sendStartCommand runs, because that method returns
        // early while it is null. Chain errors are only logged.
        modeSwitchChain.start(object : IRecordCallBack<DeviceInfoBean> {
            override fun onSuccess(record: DeviceInfoBean) {
                deviceInfo = record
                L.i(getLogTag(), "Device1v1ConnectionChain connect onSuccess")
                sendStartCommand()
            }

            override fun onError(code: String?, error: String?) {
                L.e(getLogTag(), "connection onError code=$code, error=$error")
            }
        })
    }

    override fun onStop() {
        updateRecordingState(RecordingState.STOPPED)

        val proBudsDev = ThingOSDevice.getDeviceBean(devId)
        // Without a device bean only the chain is stopped, and returning here skips all the
        // cleanup below.
        if (proBudsDev == null) {
            modeSwitchChain.stop()
            return
        }

        L.i(getLogTag(), "onStop proBudsDev.isOnline ${proBudsDev.isOnline}  params: ${JSON.toJSONString(params)}")
        if (proBudsDev.isOnline) {
            // Unless params has stopDirectly set to true, command 3 goes to both earbuds on an IO
            // coroutine. The finally block stops the chain whether or not publishing throws.
            if (params?.get("stopDirectly") != true) {
                CoroutineScope(SupervisorJob() + Dispatchers.IO).launch {
                    try {
                        publishDps2(deviceInfo!!.leftUUID, "3")
                        publishDps2(deviceInfo!!.rightUUID, "3")
                        L.i(getLogTag(), "final stop command published successfully")
                    } catch (e: Exception) {
                        L.e(getLogTag(), "final stop command publish failed: ${e.message}")
                    } finally {
                        modeSwitchChain.stop()
                    }
                }
            }

            startHeartBeat()
        } else {
            // When offline, this device key's stored status is cleared and the chain is stopped at
            // once.
            DeviceStatusManager.clearStatus(deviceKey)
            modeSwitchChain.stop()
        }

        // This cleanup runs for both online and offline devices.
        DeviceUuidsMapper.removeUuids(devId)

        // 停止协程作用域
        scope.cancel()

        stopHeartBeat()

        release()
    }
}
