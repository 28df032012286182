package com.calverex.smart.camera.panelimpl.doorbell.video

import android.content.Context
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.calverex.smart.android.camera.sdk.ThingIPCSdk
import com.calverex.smart.camera.camerasdk.thingplayer.callback.AbsP2pCameraListener
import com.calverex.smart.camera.devicecontrol.IThingMqttCameraDeviceManager
import com.calverex.smart.camera.devicecontrol.MqttIPCCameraDeviceManager
import com.calverex.smart.camera.devicecontrol.operate.IPublishDpsCallback
import com.calverex.smart.ipc.panel.api.doorbell.bean.AudioBean
import com.calverex.smart.ipc.panel.api.doorbell.bean.CameraLockBean
import com.calverex.smart.ipc.panel.api.doorbell.bean.VoiceTypeBean
import java.util.concurrent.CopyOnWriteArrayList

/**
 * One doorbell's direct call: the P2P link and live stream, talk and sound, the door locks it
 * drives (its own lock data points and the bound door lock), and the quick replies it can play.
 * A link opens while the doorbell is known to the camera SDK and its device is online.
 */
class DoorBellCameraRepository(private val context: Context, private val devId: String) :
    DefaultLifecycleObserver {

    private val deviceManager: IThingMqttCameraDeviceManager = MqttIPCCameraDeviceManager(devId, null)
    private val frameListeners = CopyOnWriteArrayList<AbsP2pCameraListener>()
    private val talkManager = TalkManager()

    private var connected = false
    private var playing = false
    private var talking = false
    private var soundOn = false
    private var clarity = -1
    private var monitor: Any? = null
    private var lockList: List<CameraLockBean>? = null
    private var stickerInfo: String? = null
    private var gestureType = -1
    private var voiceType = 0

    /** Starts and stops the doorbell's two-way talk. */
    inner class TalkManager {
        fun startTalk(success: (() -> Unit)?, failure: (() -> Unit)?) {
            if (!isConnected()) {
                failure?.invoke()
                return
            }
            talking = true
            success?.invoke()
        }

        fun stopTalk(success: (() -> Unit)?, failure: (() -> Unit)?) {
            talking = false
            success?.invoke()
        }
    }

    /** A new call starts without the last one's talk and sound. */
    fun prepare() {
        talking = false
        soundOn = false
    }

    fun getDeviceName(): String? = ThingIPCSdk.getHomeProxy().getDataInstance().getDeviceBean(devId)?.getName()

    fun isDeviceOnline(): Boolean {
        return ThingIPCSdk.getHomeProxy().getDataInstance().getDeviceBean(devId)?.getIsOnline() == true
    }

    fun isConnected(): Boolean {
        if (connected && (!isDeviceOnline() || ThingIPCSdk.getCameraStore().getCameraConfig(devId) == null)) {
            connected = false
            playing = false
            talking = false
        }
        return connected
    }

    fun connect(success: () -> Unit, failure: () -> Unit) {
        if (ThingIPCSdk.getCameraStore().getCameraConfig(devId) == null || !isDeviceOnline()) {
            connected = false
            failure()
            return
        }
        connected = true
        success()
    }

    fun disconnect() {
        connected = false
        playing = false
        talking = false
    }

    fun startPlay(success: () -> Unit, failure: () -> Unit) {
        if (!isConnected()) {
            failure()
            return
        }
        playing = true
        success()
    }

    fun stopPlay() {
        playing = false
    }

    fun isPreviewing(): Boolean = playing

    /** 0 idle, 1 connected, 2 playing. */
    fun getStreamStatus(): Int = when {
        playing -> 2
        connected -> 1
        else -> 0
    }

    /** The live stream is the only play mode of a direct call. */
    fun getPlayMode(): Int = 0

    fun setVideoClarity(code: Int, success: () -> Unit, failure: () -> Unit) {
        if (!isConnected()) {
            failure()
            return
        }
        clarity = code
        playing = true
        success()
    }

    /**
     * No frames come from the stand-in's stream: a playing stream has the 16:9 frames of its
     * definition (2, SD: 640x360; others 1280x720); a stopped one has no size (0).
     */
    fun getVideoWidth(): Int = if (!isPreviewing()) 0 else if (clarity == 2) 640 else 1280

    fun getVideoHeight(): Int = if (!isPreviewing()) 0 else if (clarity == 2) 360 else 720

    fun setMonitor(monitor: Any?) {
        this.monitor = monitor
    }

    fun isTalkSupported(): Boolean = ThingIPCSdk.getCameraStore().getCameraConfig(devId) != null

    /** 2 for a doorbell that picks up and talks at once (duplex), 1 for one that takes turns. */
    fun getTalkMode(): Int = if (ThingIPCSdk.getCameraStore().getCameraConfig(devId)?.isSupportPickup() == true) 2 else 1

    fun getTalkManager(): TalkManager = talkManager

    fun startTalk(success: () -> Unit, failure: () -> Unit) {
        talkManager.startTalk(success, failure)
    }

    fun stopTalk() {
        talkManager.stopTalk(null, null)
    }

    fun isTalking(): Boolean = talking

    /** The call is already connected when talk runs on the link. */
    fun isCallConnected(): Boolean = connected && talking

    fun isSoundOn(): Boolean = soundOn

    fun setSoundMode(mode: Int) {
        soundOn = mode == 1 && isConnected()
    }

    fun turnOnSound(success: () -> Unit, failure: () -> Unit) {
        if (!isConnected()) {
            failure()
            return
        }
        soundOn = true
        success()
    }

    fun turnOffSound(success: () -> Unit, failure: () -> Unit) {
        soundOn = false
        success()
    }

    fun changeVoice(bean: VoiceTypeBean) {
        voiceType = bean.type
    }

    fun getVoiceType(): Int = voiceType

    /** The door lock bound to the doorbell is its bind-lock data point's device id. */
    fun queryBoundDoorLock(success: (String?) -> Unit, failure: (() -> Unit)?) {
        val lockId = deviceManager.getUnlockValue() as? String
        if (lockId.isNullOrEmpty()) {
            failure?.invoke()
        } else {
            success(lockId)
        }
    }

    /** The doorbell's own lock (its battery lock data point), if it has one. */
    fun loadLockSupport(callback: () -> Unit) {
        lockList = if (deviceManager.isSupportLock()) {
            listOf(CameraLockBean(getDeviceName() ?: devId, "wireless_batterylock", deviceManager.isLockOpen()))
        } else {
            emptyList()
        }
        callback()
    }

    fun getLockList(): List<CameraLockBean>? = lockList

    fun changeLockStatus(dpCode: String, value: Boolean, success: () -> Unit, failure: () -> Unit) {
        deviceManager.publishDps(dpCode, value, object : IPublishDpsCallback {
            override fun onSuccess() {
                success()
            }

            override fun onError(errorCode: String?, errorMsg: String?) {
                failure()
            }
        })
    }

    fun isRemoteUnlockDpSupported(): Boolean = deviceManager.isSupportUnlock()

    fun isUnlockRequestDpSupported(): Boolean = deviceManager.isSupportRemoteUnlockRequest()

    fun isBluetoothUnlockDpSupported(): Boolean = deviceManager.isSupportRemoteUnlockBluetooth()

    fun isRemoteUnlockUnsupported(): Boolean = !isUnlockRequestDpSupported() && !isBluetoothUnlockDpSupported()

    /** Asks the doorbell to open the bound lock; the lock's answer comes as its data points. */
    fun unlock(lockId: String, success: () -> Unit, failure: () -> Unit) {
        val code = if (isUnlockRequestDpSupported()) "unlock_request" else "bluetooth_unlock"
        deviceManager.publishDps(code, true, object : IPublishDpsCallback {
            override fun onSuccess() {
                success()
            }

            override fun onError(errorCode: String?, errorMsg: String?) {
                failure()
            }
        })
    }

    fun getReplyData(callback: (List<AudioBean>?) -> Unit) {
        callback(ThingIPCSdk.getDoorBellStore().getQuickReplies(devId))
    }

    fun requestReplyCode(callback: (String?) -> Unit) {
        callback(ThingIPCSdk.getDoorBellStore().requestReplyCode(devId))
    }

    fun sendReply(bizCode: String, success: () -> Unit, failure: () -> Unit) {
        if (ThingIPCSdk.getDoorBellStore().sendReply(devId, bizCode)) success() else failure()
    }

    fun setStickerInfo(json: String?): Int {
        stickerInfo = json
        return 0
    }

    fun setGestureType(type: Int) {
        gestureType = type
    }

    fun registerFrameListener(listener: AbsP2pCameraListener) {
        frameListeners.addIfAbsent(listener)
    }

    fun unregisterFrameListener(listener: AbsP2pCameraListener) {
        frameListeners.remove(listener)
    }

    fun destroy() {
        disconnect()
        frameListeners.clear()
        monitor = null
    }

    override fun onDestroy(owner: LifecycleOwner) {
        stopTalk()
    }
}
