/*
 * Holds the state of one device's screen camera call in plain fields and answers each operation
 * with a single-item Observable of CameraResult. connect opens a session only while
 * cameraReachable finds both the camera's config and an online device. Operations that need the
 * link first call isP2pConnected, which checks reachability again and, if the link is lost, drops
 * the session and tells the listener. initCamera and destroy pair up the event bus registration
 * through which network changes reach the listener.
 */
package com.calverex.smart.camera.panelimpl.screen.repos

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.calverex.smart.android.base.ThingSmartSdk
import com.calverex.smart.android.base.event.NetWorkStatusEvent
import com.calverex.smart.android.base.event.NetWorkStatusEventModel
import com.calverex.smart.android.camera.sdk.ThingIPCSdk
import com.calverex.smart.camera.camerasdk.thingplayer.callback.AbsP2pCameraListener
import com.calverex.smart.camera.camerasdk.thingplayer.callback.IRegistorIOTCListener
import com.calverex.smart.ipc.panel.api.doorbell.bean.VoiceTypeBean
import io.reactivex.Observable
import java.nio.ByteBuffer
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The screen camera's session: the P2P link to the camera, its preview, talk and mute, the local
 * video capture sent back to it, and the call effects (stickers, gestures, person segmentation,
 * voice change). A link opens while the camera is known to the camera SDK and its device is online.
 */
class CameraRepository(private val devId: String) : DefaultLifecycleObserver, NetWorkStatusEvent {

    private var listener: ScreenCameraListener? = null
    private val p2pListeners = CopyOnWriteArrayList<AbsP2pCameraListener>()
    private var iotcView: IRegistorIOTCListener? = null

    /**
     * -1 while no session is open; otherwise it is the number handed out by the latest connect
     * that opened one.
     */
    private var sessionId = -1
    /**
     * Keeps counting across disconnects: connect, disconnect, connect gives session 1 and then
     * session 2.
     */
    private var nextSessionId = 0
    private var connected = false
    private var streaming = false
    private var talking = false
    private var recording = false
    /**
     * 1 means muted, so a new repository reports isMute as true until setMute changes it.
     */
    private var muteValue = 1
    private var clarity = -1
    private var videoTalkConnected = false
    private var capturing = false
    private var videoPaused = false
    private var speakerEnabled = true
    private var micEnabled = true
    private var stickerInfo: String? = null
    private var gestureType = -1
    private var segmentModelLength = 0
    private var segmentEnabled = false
    private var voiceType = 0
    private var traceId: String? = null
    private var registered = false

    fun setScreenCameraListener(listener: ScreenCameraListener?) {
        this.listener = listener
    }

    fun initCamera() {
        // Guard so that repeated calls register with the event bus only once; destroy resets it.
        if (!registered) {
            registered = true
            ThingSmartSdk.getEventBus().register(this)
        }
    }

    override fun onEvent(model: NetWorkStatusEventModel) {
        listener?.onNetworkAvailableChanged(model.isAvailable)
    }

    private fun cameraReachable(): Boolean {
        val device = ThingIPCSdk.getHomeProxy().getDataInstance().getDeviceBean(devId)
        // An online flag that is null counts as offline.
        return ThingIPCSdk.getCameraStore().getCameraConfig(devId) != null && device != null
                && device.getIsOnline() == true
    }

    /**
     * The default value is 0 on success and ERROR_NOT_CONNECTED (-1) on failure; callers pass the
     * applied value instead, such as the clarity.
     */
    private fun result(success: Boolean, value: Int = if (success) 0 else ERROR_NOT_CONNECTED): Observable<CameraResult> {
        return Observable.just(CameraResult(success, value))
    }

    fun connect(): Observable<CameraResult> {
        if (!cameraReachable()) {
            connected = false
            return result(false)
        }
        // A new id is given only when moving from not connected, so repeated connect calls keep
        // the same session.
        if (!connected) {
            connected = true
            sessionId = ++nextSessionId
        }
        return result(true)
    }

    fun isP2pConnected(): Boolean {
        // Only a connected state is checked again; on loss, streaming and talking are dropped and
        // the listener gets ERROR_NOT_CONNECTED with the id of the lost session.
        if (connected && !cameraReachable()) {
            connected = false
            streaming = false
            talking = false
            listener?.onSessionStatusChanged(sessionId, ERROR_NOT_CONNECTED)
        }
        return connected
    }

    fun getSessionId(): Int = sessionId

    fun disconnect() {
        connected = false
        streaming = false
        talking = false
        videoTalkConnected = false
        sessionId = -1
    }

    fun getDefaultClarity(): Int {
        // A missing config and a negative default definition both fall back to clarity 4.
        val definition = ThingIPCSdk.getCameraStore().getCameraConfig(devId)?.getDefaultDefinition() ?: -1
        return if (definition < 0) DEFAULT_CLARITY else definition
    }

    fun startPreview(clarity: Int): Observable<CameraResult> {
        if (!isP2pConnected()) {
            return result(false)
        }
        this.clarity = clarity
        streaming = true
        return result(true, clarity)
    }

    fun stopPreview(): Observable<CameraResult> {
        streaming = false
        return result(true)
    }

    fun isStreaming(): Boolean = streaming

    fun isRecording(): Boolean = recording

    fun setClarity(clarity: Int): Observable<CameraResult> {
        if (!isP2pConnected()) {
            return result(false)
        }
        this.clarity = clarity
        return result(true, clarity)
    }

    fun setMute(mute: Int): Observable<CameraResult> {
        if (!isP2pConnected()) {
            return result(false)
        }
        muteValue = mute
        return result(true, mute)
    }

    fun isMute(): Boolean = muteValue == 1

    fun startTalk(): Observable<CameraResult> {
        if (!isP2pConnected()) {
            return result(false)
        }
        talking = true
        return result(true)
    }

    fun stopTalk(): Observable<CameraResult> {
        // Stopping when no talk is running reports failure rather than success.
        if (!talking) {
            return result(false)
        }
        talking = false
        return result(true)
    }

    fun isTalking(): Boolean = talking

    fun enableSpeaker(enable: Boolean): Int {
        speakerEnabled = enable
        return 0
    }

    fun enableMic(enable: Boolean): Int {
        micEnabled = enable
        return 0
    }

    /** Starts the local camera whose frames the video talk sends; it stays open until stopped. */
    fun startVideoCapture(width: Int, height: Int, fps: Int): Boolean {
        // Any size or rate of zero or less refuses to start and leaves capture off.
        if (width <= 0 || height <= 0 || fps <= 0) {
            return false
        }
        capturing = true
        return true
    }

    fun stopVideoCapture() {
        capturing = false
        videoPaused = false
    }

    fun connectVideoTalk(): Observable<CameraResult> {
        if (!isP2pConnected()) {
            return result(false)
        }
        videoTalkConnected = true
        return result(true)
    }

    fun disconnectVideoTalk(): Observable<CameraResult> {
        videoTalkConnected = false
        return result(true)
    }

    fun isVideoTalkConnected(): Boolean = videoTalkConnected

    fun pauseVideo(): Observable<CameraResult> {
        if (!capturing) {
            return result(false)
        }
        videoPaused = true
        return result(true)
    }

    fun resumeVideo(): Observable<CameraResult> {
        // Resuming needs both an open capture and an earlier pause; otherwise it reports failure.
        if (!capturing || !videoPaused) {
            return result(false)
        }
        videoPaused = false
        return result(true)
    }

    /** Turns the camera back to its home position. */
    fun resetCamera() {
        ThingIPCSdk.getCameraStore().getPTZ(devId)?.let {
            // Publishes the calibration data point only on cameras that support it; with no PTZ
            // control, nothing happens.
            if (it.querySupportByDPCode("ptz_calibration")) {
                it.publishDps("ptz_calibration", true, null)
            }
        }
    }

    fun registerIOTCListener(view: IRegistorIOTCListener?) {
        iotcView = view
    }

    fun addP2pCameraListener(listener: AbsP2pCameraListener) {
        // addIfAbsent keeps one entry per listener even if the same listener is added twice.
        p2pListeners.addIfAbsent(listener)
    }

    fun removeP2pCameraListener(listener: AbsP2pCameraListener) {
        p2pListeners.remove(listener)
    }

    fun setStickerInfo(json: String?): Int {
        stickerInfo = json
        return 0
    }

    fun setGestureType(type: Int) {
        gestureType = type
    }

    fun setPersonSegmentModel(model: ByteBuffer, length: Int): Int {
        // The model must be non-empty and fit within the buffer's capacity; on failure the -1
        // error code is returned and the previous length is kept.
        if (length <= 0 || model.capacity() < length) {
            return ERROR_NOT_CONNECTED
        }
        segmentModelLength = length
        return 0
    }

    fun setPersonSegmentEnabled(enabled: Boolean) {
        // Segmentation can only be enabled after a model was accepted; without one it stays off
        // whatever is asked.
        segmentEnabled = enabled && segmentModelLength > 0
    }

    fun isPersonSegmentEnabled(): Boolean = segmentEnabled

    /** The segmentation code sent with the stream: 1 while segmentation runs. */
    fun getSegmentCode(): Int = if (segmentEnabled) 1 else 0

    /** No segmentation is timed here, so the answer is an error until one runs. */
    fun getPersonSegmentTiming(): Observable<CameraDataResult> {
        return Observable.just(CameraDataResult(ERROR_NOT_CONNECTED, null))
    }

    /** The voice changes the effect engine offers: the plain voice only. */
    fun getSupportedModes(): List<Int> = listOf(0)

    fun changeVoice(bean: VoiceTypeBean) {
        voiceType = bean.type
    }

    fun setOnAppAITraceId(traceId: String) {
        this.traceId = traceId
    }

    fun destroy() {
        // Undoes initCamera's registration and drops every listener; the session itself is ended
        // separately by disconnect.
        if (registered) {
            registered = false
            ThingSmartSdk.getEventBus().unregister(this)
        }
        p2pListeners.clear()
        iotcView = null
        listener = null
    }

    override fun onDestroy(owner: LifecycleOwner) {
        // The end of the lifecycle only ends the session; the registration and the listeners
        // remain until destroy is called.
        disconnect()
    }

    companion object {
        private const val DEFAULT_CLARITY = 4
        private const val ERROR_NOT_CONNECTED = -1
    }
}
