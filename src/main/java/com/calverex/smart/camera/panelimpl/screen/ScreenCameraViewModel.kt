/*
 * Runs the screen for a video or voice call with a camera device. It follows call state from the
 * call SDK, connects to the device over P2P, starts the remote preview, and manages local camera
 * capture, the microphone and talk audio, publishing each state through LiveData for the view.
 * Lifecycle events drive the work: onResume connects, onPause mutes and stops talk and preview,
 * onStop stops capture, and onDestroy disconnects and releases. Most device actions go through
 * mCameraRepos and finish in subscribe callbacks that update LiveData. Shared flags such as
 * cameraOpen, cameraOpening, videoPaused, sessionConnected, hangUpFlag and keepConnect decide
 * which path later calls take, so initData must run after currentCall is assigned.
 */
package com.calverex.smart.camera.panelimpl.screen

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import android.text.TextUtils
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.alibaba.fastjson.JSON
import com.calverex.smart.android.camera.sdk.ThingIPCSdk
import com.calverex.smart.android.camera.sdk.api.ICameraConfigInfo
import com.calverex.smart.android.camera.sdk.api.IThingIPCCore
import com.calverex.smart.android.user.bean.User
import com.calverex.smart.api.MicroContext
import com.calverex.smart.asynclib.schedulers.ThreadEnv
import com.calverex.smart.call.module.api.ThingCallSDK
import com.calverex.smart.call.module.api.bean.ThingCall
import com.calverex.smart.call.module.api.bean.ThingTargetState
import com.calverex.smart.call.module.api.ui.ICallInterface
import com.calverex.smart.call.module.api.ui.ICallInterfaceListener
import com.calverex.smart.call.module.api.util.L
import com.calverex.smart.camera.base.utils.DeviceInfoUtils
import com.calverex.smart.camera.camerasdk.thingplayer.callback.IRegistorIOTCListener
import com.calverex.smart.camera.devicecontrol.mode.CameraFocus
import com.calverex.smart.camera.devicecontrol.mode.PTZDirection
import com.calverex.smart.camera.ipccamerasdk.bean.CameraInfoBean
import com.calverex.smart.camera.panelimpl.base.vm.BaseMQTTViewModel
import com.calverex.smart.camera.panelimpl.screen.bean.CameraOperaStatus
import com.calverex.smart.camera.panelimpl.screen.bean.ThingCallUIState
import com.calverex.smart.camera.panelimpl.screen.bean.VideoPlayerStatus
import com.calverex.smart.camera.panelimpl.screen.bean.VideoTalkStatus
import com.calverex.smart.camera.panelimpl.screen.repos.CameraRepository
import com.calverex.smart.camera.panelimpl.screen.repos.ScreenCameraListener
import com.calverex.smart.camera.utils.ActivityUtils
import com.calverex.smart.camera.utils.PermissionUtils
import com.calverex.smart.sdk.api.IResultCallback
import com.calverex.smart.sdk.bean.DeviceBean
import com.calverex.stencil.component.media.MediaUtils
import com.calverex.stencil.component.media.PlayMediaEnum
import java.nio.ByteBuffer
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Built per device id and bound to the given Lifecycle. It is also the repository's
 * ScreenCameraListener and the ICallInterface registered with the call SDK, so session, network,
 * local-frame and call-state callbacks all arrive here.
 */
open class ScreenCameraViewModel constructor(mDevId: String, private val lifecycle: Lifecycle) :
    BaseMQTTViewModel(mDevId), DefaultLifecycleObserver, ScreenCameraListener, ICallInterface {
    /**
     * Cached first entry of the camera config's IPC video params, filled once by loadVideoParams;
     * while null, startVideoCapture falls back to 240x320.
     */
    private var videoParams: CameraInfoBean.MediaParams? = null

    /**
     * Set true only by accept and false only by hangUp; read through isCallAccepted.
     */
    private var callAccepted: Boolean = false
    /**
     * Set by hangUp or setHangUpFlag; it blocks reconnects in onNetworkAvailableChanged and
     * suppresses the extra onHangUp notification in onDestroy.
     */
    private var hangUpFlag: Boolean = false
    /**
     * Tracks whether local capture is running; startCamera sets it from startVideoCapture's
     * result, while closeCamera and stopVideoCapture clear it.
     */
    private var cameraOpen: Boolean = false
    private var videoTalkConnected: Boolean = false
    /**
     * Set after a successful pause in closeCamera so the next startCamera also resumes video;
     * stopVideoCapture clears it.
     */
    private var videoPaused: Boolean = false
    /**
     * True only while startCamera is inside startVideoCapture; switchCamera and closeCamera do
     * nothing while it is set.
     */
    private var cameraOpening: Boolean = false

    /**
     * Mirror of interfaceListener kept by its setter; hangUp, accept and the ringing path in
     * initData notify through this field.
     */
    private var uiListener: ICallInterfaceListener? = null

    open var currentCall: ThingCall? = null

    /**
     * The setter copies every assignment into uiListener, so the assignment to null in onDestroy
     * clears both fields.
     */
    override var interfaceListener: ICallInterfaceListener? = null
        set(value) {
            field = value
            L.d("ScreenCameraViewModel", "setInterfaceListener " + value)
            uiListener = value
        }

    /**
     * False until onSessionStatusChanged has taken its connect path once; after that, a non-listed
     * session status disconnects. startStream and disconnect reset it.
     */
    private var sessionConnected: Boolean = false

    /**
     * When true, disconnect keeps the P2P link and timeout keeps the preview running; initData
     * sets it from the call extra or from the device currently in preview.
     */
    private var keepConnect: Boolean = false

    /**
     * Video call (true) or voice call; it picks the initial clarity in initData and decides
     * whether an answered call connects the video talk channel.
     */
    private var video: Boolean = true

    private val _ptzSupported: MutableLiveData<Boolean> = MutableLiveData<Boolean>()
    val ptzSupported: LiveData<Boolean>
        get() = _ptzSupported

    private val _zoomSupported: MutableLiveData<Boolean> = MutableLiveData<Boolean>()
    val zoomSupported: LiveData<Boolean>
        get() = _zoomSupported

    private val _zoomLevel: MutableLiveData<Int> = MutableLiveData<Int>()
    val zoomLevel: LiveData<Int>
        get() = _zoomLevel

    /**
     * Last clarity applied. The value 65535 is the one the code uses for a non-video call
     * (initData, accept) and the one restoreClarity and startStream treat specially.
     */
    private var clarity: Int = 4

    private val _clarityState = MutableLiveData<Int>()
    /**
     * Stream clarity to use
     */
    val clarityState: LiveData<Int>
        get() = _clarityState

    private val _playerStatus: MutableLiveData<VideoPlayerStatus> = MutableLiveData<VideoPlayerStatus>()
    val playerStatus: LiveData<VideoPlayerStatus>
        /**
         * get player status
         */
        get() = _playerStatus

    private val _audioStatus: MutableLiveData<CameraOperaStatus> = MutableLiveData<CameraOperaStatus>()
    val audioStatus: LiveData<CameraOperaStatus>
        /**
         * get audio status
         */
        get() = _audioStatus

    private val _muteStatus: MutableLiveData<CameraOperaStatus> = MutableLiveData<CameraOperaStatus>()
    val muteStatus: LiveData<CameraOperaStatus>
        /**
         * microphone status
         */
        get() = _muteStatus

    private val _videoTalkStatus: MutableLiveData<VideoTalkStatus> = MutableLiveData<VideoTalkStatus>()
    val videoTalkStatus: LiveData<VideoTalkStatus>
        get() = _videoTalkStatus

    /**
     * Exposes the same backing object as videoTalkStatus, but writable, so outside code can post
     * talk states itself.
     */
    val videoTalkStatusMutable: MutableLiveData<VideoTalkStatus>
        get() = this._videoTalkStatus

    /**
     * Created lazily with the view model's device id; init forces creation to wire it to the
     * lifecycle.
     */
    val mCameraRepos: CameraRepository by lazy { CameraRepository(mDevId) }

    private val _callUiState: MutableLiveData<ThingCallUIState> = MutableLiveData<ThingCallUIState>()
    /**
     * Read-only view of _callUiState returned by callUiState.
     */
    private val callUiStateView: LiveData<ThingCallUIState> = _callUiState

    val callUiState: LiveData<ThingCallUIState>
        get() = callUiStateView

    private val _errorCode: MutableLiveData<Int> = MutableLiveData<Int>()
    val errorCode: LiveData<Int>
        get() = _errorCode

    private val _callerName: MutableLiveData<String> = MutableLiveData<String>()
    val callerName: LiveData<String>
        get() = _callerName

    private val _networkUnavailable: MutableLiveData<Boolean> = MutableLiveData<Boolean>()
    val networkUnavailable: LiveData<Boolean>
        get() = _networkUnavailable

    /**
     * Resolved once on first read from the cached device data; empty string when no DeviceBean is
     * cached for the id.
     */
    val deviceName: String by lazy {
        ThingIPCSdk.getHomeProxy().getDataInstance().getDeviceBean(mDevId)?.getName() ?: ""
    }

    /**
     * Guards connectCameraChannel against a second connectVideoTalk request while one is in
     * flight; the request's callback clears it.
     */
    private val connecting: AtomicBoolean = AtomicBoolean(false)

    /**
     * Guards startAudioRecording the same way for startTalk requests.
     */
    private val audioStarting: AtomicBoolean = AtomicBoolean(false)

    /**
     * Adds this view model and then the repository as lifecycle observers, and makes this view
     * model the repository's listener.
     */
    init {
        this.lifecycle.addObserver(this)
        val repository = mCameraRepos
        repository.setScreenCameraListener(this)
        this.lifecycle.addObserver(repository)
        this.lifecycle.currentState
    }

    /**
     * Camera rotation
     */
    private val _ptzStatus: MutableLiveData<String> = MutableLiveData<String>()
    val ptzStatus: LiveData<String>
        /**
         * Get PTZ rotation callback value
         * @return dp value
         */
        get() = _ptzStatus

    /**
     * Device data-point code checked in startVideoCapture for a screen frame rate.
     */
    private val screenFpsDpCode: String = "ipc_screen_spt_fps"

    /**
     * True only when a device manager exists and its PTZ part reports support for ptz_control; a
     * null manager yields false.
     */
    private val isPtzSupported: Boolean
        get() = deviceManager?.getIPCPTZ()?.querySupportByDPCode("ptz_control") == true

    val isZoomSupported: Boolean
        get() = deviceManager?.getIPCPTZ()?.querySupportByDPCode("zoom_control") == true

    /**
     * initData publishes this fixed default instead of isZoomSupported.
     */
    val isZoomSupportedDefault: Boolean
        /**
         * Camera distance and focus zoom default support
         * @return zoom support state
         */
        get() = false

    /**
     * Zoom level that initData publishes on start.
     */
    val defaultZoomLevel: Int
        /**
         * Camera distance and focus zoom default level.
         * @return level value
         */
        get() = 0

    /**
     * Hook for subclasses, called in onDestroy before disconnect.
     */
    open fun releaseExtra() {
    }

    /**
     * Hook for subclasses, called in onDestroy after the repository is destroyed.
     */
    open fun onViewDestroy() {
    }

    /**
     * Looks up the cancelled call's target device, then posts that device's cached name to
     * callerName, or an empty string if the lookup fails or the cached bean is missing.
     */
    override fun callCancel(call: ThingCall) {
        L.i("ScreenCameraViewModel", "callCancel :" + call.getTargetId())
        DeviceInfoUtils.getDeviceBean(call.getTargetId(), object : DeviceInfoUtils.GetDeviceBeanCallback {
            override fun success(bean: DeviceBean?) {
                val deviceBean =
                    ThingIPCSdk.getHomeProxy().getDataInstance().getDeviceBean(call.getTargetId())
                this@ScreenCameraViewModel._callerName.postValue(deviceBean?.getName() ?: "")
            }

            override fun failed(msg: String?, code: String?) {
                this@ScreenCameraViewModel._callerName.postValue("")
            }
        })
    }

    /**
     * 切换摄像头
     */
    fun switchCamera(mContext: Context) {
        // Toggles the local camera on the IO thread. If the camera is closed, it opens it and,
        // when P2P is already up, connects the video talk channel; otherwise it closes it. If
        // openCamera only requested permission, cameraOpen stays false and connectCameraChannel
        // does nothing.
        ThreadEnv.io().execute(object : Runnable {
            public override fun run() {
                if (this@ScreenCameraViewModel.cameraOpening) {
                    L.w(
                        "ScreenCameraViewModel",
                        "changeCamera ignored: camera is still opening"
                    )
                    return
                }

                if (!this@ScreenCameraViewModel.cameraOpen) {
                    this@ScreenCameraViewModel.openCamera(mContext)
                    if (this@ScreenCameraViewModel.mCameraRepos.isP2pConnected()) {
                        this@ScreenCameraViewModel.connectCameraChannel()
                    }
                } else {
                    this@ScreenCameraViewModel.closeCamera()
                }
            }
        })
    }

    /**
     * Toggle microphone mute state.
     * - currently muted -> unmute
     * - currently not muted -> mute
     */
    fun toggleMute() {
        // A mute state of 1 mutes and 0 unmutes: when isMute is false, 1 is sent; when it is true,
        // 0 is sent.
        setMuteState(if (!this.mCameraRepos.isMute()) 1 else 0)
    }

    /**
     * Switch clarity.
     * - If current clarity is not 65535 -> set to 65535
     * - Otherwise -> set to the provided value
     */
    fun restoreClarity(lastClarity: Int) {
        // Example: with clarity 4 the call sets 65535; with clarity 65535 it sets lastClarity.
        setClarity(if (this.clarity != 65535) 65535 else lastClarity)
    }

    /**
     * Start or stop audio talk depending on the current state.
     */
    fun toggleAudio(mContext: Context) {
        // Uses the repository's talking state, not audioStatus, to choose between stopping and
        // starting.
        if (this.mCameraRepos.isTalking()) {
            this.stopRecording()
        } else {
            this.startAudioRecording(mContext)
        }
    }

    /**
     * true: video , false: audio call
     * @return
     */
    val isVideo: Boolean
        get() = this.video

    /**
     * reset camera to default
     */
    fun resetCamera() {
        // Runs the repository reset on the IO thread, off the caller's thread.
        ThreadEnv.io().execute(object : Runnable {
            public override fun run() {
                this@ScreenCameraViewModel.mCameraRepos.resetCamera()
            }
        })
    }

    val isVideoTalkConnected: Boolean
        get() = this.videoTalkConnected

    fun closeCamera() {
        // Closing while startVideoCapture runs would race with cameraOpen being assigned, so the
        // call is dropped.
        if (cameraOpening) {
            L.w("ScreenCameraViewModel", "closeCamera ignored: camera is still opening")
            return
        }
        // Pauses the outgoing video first. Only on success does it mark the camera paused and
        // closed, stop capture and post a status with result false; on failure the flags stay and
        // the code goes to errorCode.
        this.mCameraRepos.pauseVideo().subscribe { ret ->
            if (ret.success) {
                this@ScreenCameraViewModel.videoPaused = true
                this@ScreenCameraViewModel.cameraOpen = false
                // Capture-stop errors are only logged so the closed status is still posted.
                try {
                    this@ScreenCameraViewModel.mCameraRepos.stopVideoCapture()
                } catch (e: Exception) {
                    L.e(
                        "ScreenCameraViewModel",
                        "stopVideoCapture error in closeCamera: " + e.message
                    )
                }
                val operaStatus = VideoTalkStatus()
                operaStatus.setConnect(this@ScreenCameraViewModel.videoTalkConnected)
                operaStatus.setResult(false)
                this@ScreenCameraViewModel._videoTalkStatus.postValue(operaStatus)
            } else {
                this@ScreenCameraViewModel._errorCode.setValue(ret.failure)
            }
        }
    }

    @SuppressLint("MissingPermission")
    fun openCamera(mContext: Context) {
        L.i("ScreenCameraViewModel", "doOpenCamera,permission=" + PermissionUtils.hasCameraPermission(mContext))
        // With camera permission it starts capture synchronously; without it, a request with code
        // 12 is sent and the camera is not started in this call.
        if (PermissionUtils.hasCameraPermission(mContext)) {
            startCamera()
        } else {
            PermissionUtils.requestPermission(mContext, Manifest.permission.CAMERA, 12)
        }
    }

    fun setCallUiState(state: ThingCallUIState) {
        _callUiState.postValue(state)
    }

    fun connectCameraChannel() {
        L.i(
            "ScreenCameraViewModel",
            "connectCameraChannel isOpenCamera=" + this.cameraOpen + " isVideoTalkConnected = " + this.mCameraRepos.isVideoTalkConnected()
        )
        // Connects only when the local camera is open, the repository's video talk is not
        // connected and no request is pending.
        if (cameraOpen && !mCameraRepos.isVideoTalkConnected() && !connecting.get()) {
            connecting.compareAndSet(false, true)
            // The callback clears the pending flag and stores success. It then posts an enabled
            // status whose connect field is the outcome and whose result field is cameraOpen.
            this.mCameraRepos.connectVideoTalk().subscribe { ret ->
                connecting.compareAndSet(true, false)
                videoTalkConnected = ret.success
                val operaStatus = VideoTalkStatus()
                operaStatus.setEnable(true)
                operaStatus.setConnect(videoTalkConnected)
                operaStatus.setResult(cameraOpen)
                _videoTalkStatus.postValue(operaStatus)
            }
        }
    }

    fun setZoomLevel(value: Int) {
        _zoomLevel.setValue(value)
    }

    fun setHangUpFlag(hangUpFlag: Boolean) {
        this.hangUpFlag = hangUpFlag
    }

    /**
     * Maps the SDK target state to a UI state.
     */
    override fun onCallStateChanged(call: ThingCall) {
        this.currentCall = call
        L.i(
            "ScreenCameraViewModel",
            "call.targetState --" + call.getTargetState() + ",sessionId=" + call.getSessionId()
        )
        when (call.getTargetState()) {
            // An answer is acted on only with P2P up: it unmutes (0), posts ANSWERED and, for
            // video calls, opens the video talk channel. Without P2P nothing happens here.
            ThingTargetState.ANSWER, ThingTargetState.ALREADY_ANSWERED -> if (this.isP2pConnected()) {
                this.setMuteState(0)
                _callUiState.postValue(ThingCallUIState.ANSWERED)
                if (this.video) {
                    this.connectCameraChannel()
                }
            }

            ThingTargetState.CANCEL -> _callUiState.postValue(ThingCallUIState.CANCEL)
            ThingTargetState.OTHER_ANSWERED -> _callUiState.postValue(ThingCallUIState.OTHER_ANSWERED)
            ThingTargetState.ALREADY_REJECTED -> _callUiState.postValue(ThingCallUIState.ALREADY_REJECTED)
            // BUSY also tears down the session, which keeps P2P when keepConnect is set.
            ThingTargetState.BUSY -> {
                _callUiState.postValue(ThingCallUIState.BUSY)
                disconnect()
            }

            ThingTargetState.HANG_UP, ThingTargetState.STOP -> _callUiState.postValue(ThingCallUIState.STOP)
            ThingTargetState.ERROR -> _callUiState.postValue(ThingCallUIState.ERROR)
            else -> {}
        }
    }

    /**
     * Trigger connection signal
     */
    fun connectIfNeeded() {
        // Without P2P it posts CONNECTING and connects; success posts CONNECTED and starts the
        // stream. Failures -23, -104 and -113 give DEVICE_BUSY and anything else gives
        // CONNECT_ERROR. With P2P already up it goes straight to startStream.
        if (!this.mCameraRepos.isP2pConnected()) {
            this._playerStatus.setValue(VideoPlayerStatus.P2P_CONNECTING)
            this.mCameraRepos.connect().subscribe { result ->
                if (result.success) {
                    this@ScreenCameraViewModel._playerStatus.setValue(VideoPlayerStatus.P2P_CONNECTED)
                    this@ScreenCameraViewModel.startStream()
                } else if (result.failure == -23
                    || result.failure == -104
                    || result.failure == -113
                ) {
                    this@ScreenCameraViewModel._playerStatus.setValue(VideoPlayerStatus.DEVICE_BUSY)
                } else {
                    this@ScreenCameraViewModel._playerStatus.setValue(VideoPlayerStatus.CONNECT_ERROR)
                }
            }
        } else {
            this._playerStatus.setValue(VideoPlayerStatus.P2P_CONNECTED)
            this.startStream()
        }
    }

    /**
     * Posts a disabled status at once so the control greys out, then reuses the same object. On
     * completion it re-enables the status and reports the repository's actual mute state, whether
     * or not the request succeeded.
     */
    fun setMuteState(muteState: Int) {
        val operaStatus = CameraOperaStatus()
        operaStatus.setEnable(false)
        _muteStatus.postValue(operaStatus)
        this.mCameraRepos.setMute(muteState).subscribe { result ->
            operaStatus.setEnable(true)
            operaStatus.setResult(this@ScreenCameraViewModel.mCameraRepos.isMute())
            _muteStatus.postValue(operaStatus)
        }
    }

    /**
     * Clears all local-camera flags unconditionally, stops capture (errors only logged), marks
     * video talk as disconnected and disconnects it, ignoring the result. Both disconnect and
     * onStop use this.
     */
    fun stopVideoCapture() {
        cameraOpen = false
        videoPaused = false
        cameraOpening = false
        try {
            mCameraRepos.stopVideoCapture()
        } catch (e: Exception) {
            L.e("ScreenCameraViewModel", "stopVideoCapture error: " + e.message)
        }
        videoTalkConnected = false
        mCameraRepos.disconnectVideoTalk().subscribe { result ->
        }
    }

    fun setVideo(isVideo: Boolean) {
        this.video = isVideo
    }

    /**
     * Capture starts only when the camera is not open, with cameraOpening held during the
     * synchronous start. A camera paused by closeCamera is then resumed as well. The status is
     * posted right away with cameraOpen as its result, before any resume completes.
     */
    @SuppressLint("MissingPermission")
    fun startCamera() {
        val operaStatus = VideoTalkStatus()
        L.i(
            "ScreenCameraViewModel",
            "doOpenCamera,operaStatus=" + operaStatus + ",isOpenCamera=" + this.cameraOpen + ",isVideoPause=" + this.videoPaused
        )
        if (!cameraOpen) {
            cameraOpening = true
            cameraOpen = startVideoCapture()
            cameraOpening = false
        }
        if (videoPaused) {
            this.mCameraRepos.resumeVideo().subscribe { ret ->
                if (ret.success) {
                    this@ScreenCameraViewModel.videoPaused = false
                } else {
                    this@ScreenCameraViewModel._errorCode.setValue(ret.failure)
                }
            }
        }
        operaStatus.setConnect(this.videoTalkConnected)
        operaStatus.setResult(this.cameraOpen)
        _videoTalkStatus.postValue(operaStatus)
    }

    /**
     * Set stream clarity.
     */
    fun setClarity(clarity: Int) {
        // On success, the value carried in result.failure becomes the stored clarity, not the
        // argument. On failure the previous clarity is re-posted, so observers revert, and the
        // code goes to errorCode.
        this.mCameraRepos.setClarity(clarity).subscribe { result ->
            if (result.success) {
                this@ScreenCameraViewModel.clarity = result.failure
                this@ScreenCameraViewModel._clarityState.setValue(this@ScreenCameraViewModel.clarity)
            } else {
                this@ScreenCameraViewModel._clarityState.setValue(this@ScreenCameraViewModel.clarity)
                this@ScreenCameraViewModel._errorCode.setValue(result.failure)
            }
        }
    }

    /**
     * Register the view as IOTC listener if it implements IRegistorIOTCListener
     */
    fun registerIotcListener(view: Any) {
        // A view that does not implement IRegistorIOTCListener is passed on as null.
        mCameraRepos.registerIOTCListener(view as? IRegistorIOTCListener)
    }

    /**
     * Set open/mute speaker.
     */
    fun setSpeakerEnabled(enable: Boolean): Int {
        // Returns the repository's result code unchanged.
        return this.mCameraRepos.enableSpeaker(enable)
    }

    /**
     * Loads once. A missing camera instance, missing config, JSON parse error or empty params list
     * leaves videoParams null, so the next call tries again.
     */
    fun loadVideoParams() {
        if (videoParams == null) {
            val cameraInstance: IThingIPCCore? = ThingIPCSdk.getCameraInstance()
            if (cameraInstance != null) {
                val cameraConfig: ICameraConfigInfo? = cameraInstance.getCameraConfig(devId)
                if (cameraConfig != null) {
                    val rawDataJsonStr: String? = cameraConfig.getRawDataJsonStr()
                    var cameraInfoBean: CameraInfoBean? = null
                    try {
                        // The parse error is caught and logged, leaving cameraInfoBean null, so a
                        // bad cached config only falls back to the default size.
                        cameraInfoBean = JSON.parseObject<CameraInfoBean?>(
                            rawDataJsonStr,
                            CameraInfoBean::class.java
                        )
                    } catch (e: Exception) {
                        L.e(
                            "ScreenCameraViewModel",
                            "VideoCapture config cache cameraInfoBean parse error"
                        )
                    }
                    if (cameraInfoBean != null) {
                        val mediaParams: List<CameraInfoBean.MediaParams>? =
                            cameraInfoBean.getIPCVideoParams()
                        if (mediaParams != null && mediaParams.size > 0) {
                            videoParams = mediaParams.get(0)
                        }
                    }
                }
            }
        }
    }

    /**
     * Set open/mute microphone.
     */
    fun setMicEnabled(enable: Boolean): Int {
        return this.mCameraRepos.enableMic(enable)
    }

    /**
     * Null when there is no user or the user has no head picture; otherwise the head picture
     * string parsed as a Uri.
     */
    val userHeadUri: Uri?
        /**
         * Get user avatar.
         * @return
         */
        get() {
            val user: User? = ThingIPCSdk.getHomeProxy()?.getUserInstance()?.getUser()
            if (user != null && user.getHeadPic() != null) {
                return Uri.parse(user.getHeadPic())
            }
            return null
        }

    /**
     * Start audio recording
     */
    fun startAudioRecording(mContext: Context) {
        // Already talking means nothing to do; without record-audio permission a request with code
        // 11 is made instead.
        if (this.mCameraRepos.isTalking()) {
            return
        }
        if (PermissionUtils.hasRecordAudioPermission()) {
            // Only one startTalk at a time. The status is posted disabled, then re-enabled with
            // the success flag and the failure code.
            if (!audioStarting.get()) {
                audioStarting.compareAndSet(false, true)
                val operaStatus = CameraOperaStatus()
                operaStatus.setEnable(false)
                _audioStatus.postValue(operaStatus)
                mCameraRepos.startTalk().subscribe { result ->
                    audioStarting.compareAndSet(true, false)
                    operaStatus.setEnable(true)
                    operaStatus.setResult(result.success)
                    operaStatus.setErrorCode(result.failure)
                    _audioStatus.postValue(operaStatus)
                }
            }
        } else {
            PermissionUtils.requestPermission(mContext, Manifest.permission.RECORD_AUDIO, 11)
        }
    }

    /**
     * End audio recording
     */
    fun stopRecording() {
        // Posts a disabled status synchronously, then re-enables it. Its result is the inverse of
        // success, so true means the stop failed and talk is still reported as on.
        val operaStatus = CameraOperaStatus()
        operaStatus.setEnable(false)
        _audioStatus.setValue(operaStatus)
        mCameraRepos.stopTalk().subscribe { result ->
            operaStatus.setEnable(true)
            operaStatus.setResult(!result.success)
            _audioStatus.postValue(operaStatus)
        }
    }

    /**
     * Publishes the inverse of availability. When the network returns, it reconnects unless the
     * user has hung up.
     */
    override fun onNetworkAvailableChanged(available: Boolean) {
        _networkUnavailable.postValue(!available)
        if (available && !hangUpFlag) {
            connectIfNeeded()
        }
    }

    fun isStreaming(): Boolean {
        return mCameraRepos.isStreaming()
    }

    val isOpenCamera: Boolean
        /**
         * Whether the local camera is open
         */
        get() = this.cameraOpen

    fun isCameraOpened(): Boolean {
        return cameraOpen
    }

    fun isCallAccepted(): Boolean {
        return callAccepted
    }

    /**
     * Only marks the call ended and notifies the listener; the disconnect itself happens through
     * the lifecycle or later callbacks.
     */
    fun hangUp() {
        L.i("ScreenCameraViewModel", "hangup,interfaceListener=" + uiListener)
        hangUpFlag = true
        callAccepted = false
        uiListener?.onHangUp()
    }

    /**
     * initialize
     */
    fun initData() {
        _ptzSupported.setValue(this.isPtzSupported)
        _zoomSupported.setValue(this.isZoomSupportedDefault)
        _zoomLevel.setValue(this.defaultZoomLevel)

        mCameraRepos.initCamera()
        clarity = if ((this.video)) this.defaultClarity else 65535
        _clarityState.setValue(this.clarity)
        L.i("ScreenCameraViewModel", "initData addCallInterface")
        val call = this.currentCall
        if (call != null) {
            ThingCallSDK.getCallModelService()?.launchUISuccess(
                call,
                object : ICallInterface {
                    var call: ThingCall? = null

                    override var interfaceListener: ICallInterfaceListener? = null

                    override fun callCancel(call: ThingCall) {
                    }

                    override fun onCallStateChanged(call: ThingCall) {
                        this.call = call
                        L.i(
                            "ScreenCameraViewModel",
                            "launchUISuccess,call.targetState --" + call.getTargetState() + ",sessionId=" + call.getSessionId()
                        )
                        if (ThingTargetState.OTHER_ANSWERED == call.getTargetState()) {
                            this@ScreenCameraViewModel._callUiState.postValue(ThingCallUIState.OTHER_ANSWERED)
                        }
                    }

                    override fun timeout() {
                    }
                }
            )

            ThingCallSDK.getCallModelService()?.addCallInterface(call, this)
        }

        // An outgoing call shows INITIATING_VIDEO or INITIATING_VOICE. An incoming call, or no
        // call at all, since null does not equal true, plays the ringtone, notifies onRinging and
        // shows RINGING.
        this._callUiState.setValue(if (this.currentCall?.getOutgoing() == true)
            (if ((this.video)) ThingCallUIState.INITIATING_VIDEO else ThingCallUIState.INITIATING_VOICE)
        else {
            playRingtone()
            this.uiListener?.onRinging()
            ThingCallUIState.RINGING
        })

        val extras: Map<String, Any>? = this.currentCall?.getExtra()
        val o: Any? = extras?.get("keepConnect")
        // Only a real Boolean extra counts; a missing key or a value of another type, such as a
        // string, gives false.
        keepConnect = if ((o is Boolean)) o else false

        val previewDevId: String? = ActivityUtils.getInPreviewDevId()
        L.i("ScreenCameraViewModel", "inPreviewDevId :" + previewDevId)
        // Also keeps the connection when this device is the one currently in preview; an empty
        // preview id never matches.
        if (!this.keepConnect && !TextUtils.isEmpty(previewDevId) && previewDevId == devId) {
            L.i("ScreenCameraViewModel", "inPreviewDevId true")
            this.keepConnect = true
        }
    }

    /**
     * Posts TIMEOUT. It stops the preview only when the connection is not kept, then tears down
     * capture, plus P2P unless keepConnect is set.
     */
    override fun timeout() {
        _callUiState.postValue(ThingCallUIState.TIMEOUT)
        if (!this.keepConnect) {
            this.stopPreview()
        }
        this.disconnect()
    }

    override fun onDestroy(owner: LifecycleOwner) {
        L.i(
            "ScreenCameraViewModel",
            "onDestroy call " + this.currentCall?.getTargetState() + " , isHangUp " + hangUpFlag
        )
        // An incoming call that never reached a known state is not hung up
        if (!this.hangUpFlag
            && !(this.currentCall?.getOutgoing() == false && this.currentCall?.getTargetState() == ThingTargetState.UNKNOWN)
        ) {
            // Example: an outgoing call that was never hung up is reported here; an incoming call
            // still in UNKNOWN is not.
            uiListener?.onHangUp()
        }
        // Order matters: subclass cleanup, session teardown, repository destroy, view hook, then
        // removal from the call SDK while currentCall is still set.
        this.releaseExtra()
        this.disconnect()
        this.mCameraRepos.destroy()
        this.onViewDestroy()
        val call = this.currentCall
        if (call != null) {
            ThingCallSDK.getCallModelService()?.removeCallInterface(call, this)
        }
        L.i("ScreenCameraViewModel", "onDestroy,listener=" + interfaceListener)
        // Through the setter this also clears uiListener, so later callbacks notify nobody.
        interfaceListener = null
        currentCall = null
    }

    override fun onLocalVideoFrameRecved(
        sessionId: Int,
        y: ByteBuffer?,
        u: ByteBuffer?,
        v: ByteBuffer?,
        width: Int,
        height: Int,
        firstFrame: Boolean
    ) {
        // Only the first local frame posts a status, flagged with firstFrame so the view can
        // switch from placeholder to preview; later frames are ignored here.
        if (firstFrame) {
            L.i("ScreenCameraViewModel", "onLocalVideoFrameReceive,firstFrame")
            val operaStatus = VideoTalkStatus()
            operaStatus.setEnable(true)
            operaStatus.setConnect(videoTalkConnected)
            operaStatus.setResult(cameraOpen)
            operaStatus.setFirstFrame(true)
            _videoTalkStatus.postValue(operaStatus)
        }
    }

    override fun onSessionStatusChanged(sessionId: Int, sessionStatus: Int) {
        // -23, -104 and -113 are reported as device busy
        if (sessionStatus != -23 && sessionStatus != -104 && sessionStatus != -113) {
            // Statuses -105 and -3, or any status before sessionConnected is set, take the connect
            // path. Any other status once connected reports a failed connection and disconnects.
            // Example: a first status of 0 connects; a later 0 after connecting disconnects.
            if (sessionStatus != -105 && sessionStatus != -3 && sessionConnected) {
                interfaceListener?.onConnectResult(false)
                disconnect()
            } else {
                connectIfNeeded()
                // If P2P was already up, startStream has already run and cleared the flag, so this
                // leaves it true. If a connect was started, startStream runs later and clears it
                // again.
                sessionConnected = true
            }
        } else {
            _playerStatus.setValue(VideoPlayerStatus.DEVICE_BUSY)
        }
    }

    /**
     * Clears sessionConnected, stops local capture and video talk, drops P2P unless keepConnect is
     * set, then notifies onDisconnect.
     */
    private fun disconnect() {
        L.i("ScreenCameraViewModel", "disConnect isKeepConnect----" + this.keepConnect)

        this.sessionConnected = false
        this.stopVideoCapture()
        if (!this.keepConnect) {
            this.mCameraRepos.disconnect()
        }

        interfaceListener?.onDisconnect()
    }

    /**
     * JvmOverloads gives Java callers a two-argument form where shouldOpenCamera is true.
     */
    @JvmOverloads
    fun accept(mContext: Context, video: Boolean, shouldOpenCamera: Boolean = true) {
        L.i("ScreenCameraViewModel", "accept is video :" + video + ", shouldOpenCamera:" + shouldOpenCamera)
        _callUiState.postValue(ThingCallUIState.CALLING)
        stopRingtone()
        this.uiListener?.onAccept()
        this.callAccepted = true
        this.video = video
        // A voice answer forces clarity 65535 and closes any open local camera; a video answer
        // opens the camera unless the caller opts out.
        if (!video) {
            this.setClarity(65535)
            if (this.cameraOpen) {
                this.closeCamera()
            }
        } else if (shouldOpenCamera) {
            this.openCamera(mContext)
        }
    }

    fun startStream() {
        // Cleared so that a session status arriving during stream start takes the connect path
        // again.
        this.sessionConnected = false
        _playerStatus.setValue(VideoPlayerStatus.STREAM_LOADING)
        val call = this.currentCall
        if (call != null && call.getOutgoing()) {
            _callUiState.postValue(ThingCallUIState.CALLING)
        }
        // Preview starts only once clarity state has a value, which initData sets. Any value other
        // than 65535 is replaced by defaultClarity. Example: a stored 2 becomes defaultClarity,
        // while 65535 stays as is.
        val value = _clarityState.getValue()
        if (value != null) {
            clarity = value
            if (clarity != 65535) {
                clarity = defaultClarity
                _clarityState.setValue(clarity)
            }
            this.mCameraRepos.startPreview(clarity).subscribe { result ->
                if (result.success) {
                    this@ScreenCameraViewModel._playerStatus.setValue(VideoPlayerStatus.PREVIEW_START)
                } else {
                    this@ScreenCameraViewModel._playerStatus.setValue(VideoPlayerStatus.STREAM_ERROR)
                }
            }
        }
    }

    /**
     * Pause preview.
     */
    fun stopPreview() {
        // Only success posts PREVIEW_STOP; a failure leaves the player status unchanged.
        mCameraRepos.stopPreview().subscribe { result ->
            if (result.success) {
                _playerStatus.setValue(VideoPlayerStatus.PREVIEW_STOP)
            }
        }
    }

    fun isPlayerRecording(): Boolean {
        return mCameraRepos.isRecording()
    }

    fun isP2pConnected(): Boolean {
        return mCameraRepos.isP2pConnected()
    }

    /**
     * Session ids 1 and -1 are both treated as no valid session.
     */
    fun hasValidSession(): Boolean {
        val localSessionId = mCameraRepos.getSessionId()
        return localSessionId != 1 && localSessionId != -1
    }

    fun isHangUpFlag(): Boolean {
        return hangUpFlag
    }

    /**
     * Get default clarity.
     */
    val defaultClarity: Int
        get() = mCameraRepos.getDefaultClarity()

    /**
     * Going to the background mutes (1), stops talk and stops the preview; capture keeps running
     * until onStop.
     */
    override fun onPause(owner: LifecycleOwner) {
        L.d("ScreenCameraViewModel", "onPause")
        setMuteState(1)
        stopRecording()
        stopPreview()
    }

    /**
     * Reconnects if needed, or restarts the stream on an existing link.
     */
    override fun onResume(owner: LifecycleOwner) {
        L.d("ScreenCameraViewModel", "onResume")
        connectIfNeeded()
    }

    /**
     * Silences the ringtone and releases local capture and the video talk channel.
     */
    override fun onStop(owner: LifecycleOwner) {
        L.d("ScreenCameraViewModel", "onStop")
        stopRingtone()
        stopVideoCapture()
    }

    private fun playRingtone() {
        // Playback errors are ignored so initData still reaches RINGING.
        try {
            MediaUtils.play(MicroContext.getApplication(), true, true, PlayMediaEnum.DOORBELL)
        } catch (e: Exception) {
        }
    }

    private fun stopRingtone() {
        MediaUtils.stop(MicroContext.getApplication())
    }

    /**
     * Size comes from videoParams or defaults to 240x320. The frame rate is the fps data point
     * when the device supports it, otherwise 10. Example: support with no value gives 10; support
     * with value 15 gives 15. Returns whether capture started.
     */
    @SuppressLint("MissingPermission")
    fun startVideoCapture(): Boolean {
        val supportScreenFps: Boolean? = deviceManager?.querySupportByDPCode(this.screenFpsDpCode)
        L.i("ScreenCameraViewModel", "startVideoCapture, supportScreenFps=" + supportScreenFps)
        loadVideoParams()

        L.i(
            "ScreenCameraViewModel",
            "startVideoCapture, videoParams width=" + videoParams?.getWidth() + ", height=" + videoParams?.getHeight()
        )

        val width: Int = videoParams?.getWidth() ?: 240
        val height: Int = videoParams?.getHeight() ?: 320

        if (supportScreenFps == true) {
            val dpValue: Int? = deviceManager?.queryValueByDPCode(this.screenFpsDpCode, Int::class.javaObjectType)
            val frame = if (dpValue == null) 10 else dpValue
            L.i(
                "ScreenCameraViewModel",
                "startVideoCapture, dpValue=" + dpValue + ", frame=" + frame
            )
            return mCameraRepos.startVideoCapture(width, height, frame)
        } else {
            return mCameraRepos.startVideoCapture(width, height, 10)
        }
    }

    /**
     * Camera rotation
     * @param direction dp value
     */
    fun publishPtzDirection(direction: PTZDirection) {
        // Sends the direction as the ptz_control data point. On success it reads the current value
        // back and posts it only when it is ROTATE or CALIBRATING; errors are only logged.
        deviceManager?.getIPCPTZ()?.publishDps(
            "ptz_control",
            direction.dpValue,
            object : IResultCallback {
                override fun onError(code: String?, error: String?) {
                    L.i("ScreenCameraViewModel", " code " + code + "error " + error)
                }

                override fun onSuccess() {
                    val value: String? = deviceManager?.getIPCPTZ()?.getCurrentValue(
                        "ptz_control",
                        String::class.java
                    )
                    if (value == PTZDirection.ROTATE.dpValue || value == PTZDirection.CALIBRATING.dpValue) {
                        _ptzStatus.postValue(value)
                    }
                }
            }
        )
    }

    /**
     * Camera rotation stop
     */
    fun stopPtz() {
        // Fire-and-forget, with no result callback.
        deviceManager?.getIPCPTZ()?.publishDps("ptz_stop", true, null)
    }

    /**
     * Camera distance setting
     * @param focus dp value
     */
    fun setZoomFocus(focus: CameraFocus) {
        // Published through the device manager itself rather than its PTZ part, without a
        // callback.
        deviceManager?.publishDps("zoom_control", focus.dpValue, null)
    }

    /**
     * Camera zoom stop.
     */
    fun stopZoom() {
        // Fire-and-forget stop through the PTZ part, with no result callback.
        deviceManager?.getIPCPTZ()?.publishDps("zoom_stop", true, null)
    }

    companion object
}
