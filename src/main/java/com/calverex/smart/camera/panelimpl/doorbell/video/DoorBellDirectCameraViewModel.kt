/*
 * Runs a doorbell call screen, exposing its state to the UI as LiveData: ringing, answered and
 * ended states, the video connection, two-way talk, speaker, clarity, PTZ and zoom, door-lock
 * unlocking, quick replies and hand-gesture detection. Most device work goes to a
 * DoorBellCameraRepository, while answer, hang-up and refusal go to the ThingIPCSdk doorbell
 * manager, keyed by callId. The expected order is setCallId, then beginIncomingCall (ringing state
 * and bus observers), then answerCall, and finally endCall, hangUp or refuseCall. Lifecycle
 * callbacks restart playback on resume and stop it on pause. Remote video frames pass through
 * remoteFrameListener into the hand detector, whose results are majority-voted before a gesture
 * code reaches the repository.
 */
package com.calverex.smart.camera.panelimpl.doorbell.video

import android.content.Context
import android.text.TextUtils
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.alibaba.fastjson.JSON
import com.calverex.android.eventbus.ThingLiveBus
import com.calverex.smart.android.camera.sdk.ThingIPCSdk
import com.calverex.smart.api.MicroContext
import com.calverex.smart.camera.camerasdk.bean.ThingVideoFrameInfo
import com.calverex.smart.camera.camerasdk.thingplayer.callback.AbsP2pCameraListener
import com.calverex.smart.camera.devicecontrol.mode.CameraFocus
import com.calverex.smart.camera.devicecontrol.mode.PTZDirection
import com.calverex.smart.camera.ipccamerasdk.bean.CameraInfoBean
import com.calverex.smart.camera.panelimpl.R
import com.calverex.smart.camera.panelimpl.base.vm.BaseMQTTViewModel
import com.calverex.smart.camera.panelimpl.screen.bean.ThingCallUIState
import com.calverex.smart.camera.panelimpl.screen.handdetect.GestureType
import com.calverex.smart.camera.panelimpl.screen.handdetect.HandLandmarkDetector
import com.calverex.smart.camera.panelimpl.screen.handdetect.HandLandmarkResult
import com.calverex.smart.camera.panelimpl.screen.handdetect.IHandLandmarkResultListener
import com.calverex.smart.camera.panelimpl.screen.handdetect.StickerAssetHelper
import com.calverex.smart.camera.panelimpl.screen.util.DeviceUtils
import com.calverex.smart.camera.utils.AppUtils
import com.calverex.smart.camera.utils.L
import com.calverex.smart.camera.utils.PermissionUtils
import com.calverex.smart.ipc.panel.api.doorbell.bean.AudioBean
import com.calverex.smart.ipc.panel.api.doorbell.bean.CameraLockBean
import com.calverex.smart.ipc.panel.api.doorbell.bean.VoiceTypeBean
import com.calverex.smart.sdk.api.IResultCallback
import com.calverex.stencil.component.media.MediaUtils
import com.calverex.stencil.component.media.PlayMediaEnum
import com.alibaba.fastjson.JSONObject
import java.nio.ByteBuffer
import java.util.LinkedList

/**
 * Construction registers this object and the repository with the given Lifecycle, and
 * LifecycleRegistry requires addObserver on the main thread, so build it there.
 */
class DoorBellDirectCameraViewModel(
    mDevId: String,
    private val lifecycle: Lifecycle,
    private val context: Context) : BaseMQTTViewModel(mDevId), DefaultLifecycleObserver {

    /**
     * The init block reads repository.value, so the repository is created during construction
     * anyway; every use goes through .value.
     */
    private val repository: Lazy<DoorBellCameraRepository> = lazy { DoorBellCameraRepository(context, mDevId) }

    private val mutableCallUiState = MutableLiveData<ThingCallUIState>()

    val callUiState: LiveData<ThingCallUIState> get() = mutableCallUiState

    private val mutableConnectStatus= MutableLiveData<DoorBellConnectStatus>()

    /**
     * Moves to CONNECTING before any connect, playback or clarity change, then to PLAYING or
     * FAILED from the repository callbacks, which may run off the main thread and therefore use
     * postValue.
     */
    val connectStatus: LiveData<DoorBellConnectStatus> = mutableConnectStatus

    private val mutableSpeakerOn = MutableLiveData<Boolean>(false)

    val speakerOn: LiveData<Boolean> get() = mutableSpeakerOn

    private val mutableTalkEnabled = MutableLiveData<Boolean>(false)

    val talkEnabled: LiveData<Boolean> get() = mutableTalkEnabled

    private val mutableDoorLocks = MutableLiveData<List<CameraLockBean>>()
    val doorLocks: LiveData<List<CameraLockBean>> get() = mutableDoorLocks

    private val mutableCountdown = MutableLiveData<Int>()
    val countdown: LiveData<Int> get() = mutableCountdown

    private val mutableUnlockEvent = MutableLiveData<UnlockEvent>()
    val unlockEvent: LiveData<UnlockEvent> get() = mutableUnlockEvent

    private val mutableVoiceTypes = MutableLiveData<List<VoiceTypeBean>?>()
    val voiceTypes: LiveData<List<VoiceTypeBean>?> get() = mutableVoiceTypes

    private val mutableReplySent = MutableLiveData<Boolean>()
    val replySent: LiveData<Boolean> get() = mutableReplySent

    private val mutableReplyFailed = MutableLiveData<Boolean>()
    val replyFailed: LiveData<Boolean> get() = mutableReplyFailed

    /**
     * Starts false; init posts the repository's isCallConnected, and startTalk2 posts true when
     * the repository already reports a connected call.
     */
    private val mutableCallConnected = MutableLiveData<Boolean>(false)

    fun getCallConnected(): LiveData<Boolean> {
        return mutableCallConnected
    }

    private val mutableHungUp = MutableLiveData<Boolean>()
    val hungUp: LiveData<Boolean> get() = mutableHungUp

    private val mutableLockStatus = MutableLiveData<Boolean>()
    val lockStatus: LiveData<Boolean> get() = mutableLockStatus

    /**
     * Filled by queryBoundDoorLock; hasBoundLock treats null or empty as no lock, and
     * prepareUnlock and openDoor return early without one.
     */
    private var boundLockId: String? = null

    private val mutableMotionTracking = MutableLiveData<Boolean>(false)
    val motionTracking: LiveData<Boolean> = mutableMotionTracking

    private val mutablePtzStatus = MutableLiveData<String>()
    val ptzStatus: LiveData<String> = mutablePtzStatus

    // region Hand Landmark Detection
    private val handLandmarkDetector = HandLandmarkDetector.getInstance()

    private val mutableHandResult = MutableLiveData<HandLandmarkResult>()

    val handResult: LiveData<HandLandmarkResult> get() = mutableHandResult

    private val mutableGestureType = MutableLiveData<GestureType>()

    val gestureType: LiveData<GestureType> get() = mutableGestureType

    /** Gesture collected from most recent inference; updated without waiting for majority-vote confirmation. */
    private var currentGesture: GestureType = GestureType.NONE

    /**
     * Set only when a vote confirms a gesture, and reset when gestures are disabled.
     */
    private var confirmedGesture: GestureType = GestureType.NONE

    @Volatile
    private var gestureVerboseLog: Boolean = false

    @Volatile
    private var gestureEnabled: Boolean = false

    /** Gesture-result sliding window length, chosen by device tier. */
    private val gestureWindowSize: Int

    /** Number of votes required to confirm a gesture, chosen by device tier. */
    private val gestureConfirmThreshold: Int

    /** Sliding window of recent gesture results for majority voting. */
    private val gestureHistory = LinkedList<GestureType>()

    /**
     * Receives every detector result and smooths it with a sliding-window majority vote, so that
     * one noisy frame does not switch the gesture sent to native code.
     */
    private val handResultListener = object : IHandLandmarkResultListener {
        override fun onResult(result: HandLandmarkResult) {
            if (gestureVerboseLog) {
                val gesture = result.gesture
                L.info("DoorBellDirectVM", "[gesture-record] ts=${result.timestampMs}, " +
                        "result=${gesture.label}, " +
                        "inference=${result.inferenceTimeMs}ms, " +
                        "hands=${result.handCount}, " +
                        "source=${result.source}")
            }
            val gesture = result.gesture
            currentGesture = gesture

            // Sliding-window majority vote: window size depends on the device tier.
            gestureHistory.addLast(gesture)
            // Until the window is full (7 or 12 entries, set by device tier) no vote takes place,
            // so the first confirmation always needs at least that many frames.
            if (gestureHistory.size < gestureWindowSize) {
                return
            }
            // Count each gesture type in the window
            val counts = linkedMapOf<GestureType, Int>()
            gestureHistory.forEach { counts[it] = (counts[it] ?: 0) + 1 }
            // maxByOrNull keeps the first entry with the highest count, in window insertion order.
            // Both tiers set the threshold above half the window, so a tied winner can never reach
            // the threshold.
            val best = counts.maxByOrNull { it.value }
            val bestGesture = best?.key ?: GestureType.NONE
            val bestCount = best?.value ?: 0

            // Worked example for the MID tier (window 7, threshold 6): G,G,NONE,G,G,G,G counts
            // G=6, so G is confirmed, the window is emptied and seven fresh frames are needed
            // before the next vote. With G=5 and NONE=2 the else branch drops only the oldest
            // entry, leaving 6, so the next frame refills the window and triggers another vote.
            if (bestCount >= gestureConfirmThreshold && bestGesture != GestureType.NONE) {
                // Majority >= threshold -> lock and pass down
                gestureHistory.clear()
                confirmedGesture = bestGesture
                L.debug("DoorBellDirectVM", "Gesture confirmed by vote: ${bestGesture.label} ($bestCount/$gestureWindowSize)")
                mutableGestureType.postValue(bestGesture)
                mutableHandResult.postValue(result)

                val cppCode = bestGesture.cppCode
                // A cppCode of -1 is not forwarded on confirmation. -1 is the value this class
                // sends itself when NONE wins or gestures are disabled.
                if (cppCode != -1) {
                    repository.value.setGestureType(cppCode)
                }
                L.debug("DoorBellDirectVM", "setGestureType \u2192 C++: $cppCode (${bestGesture.label})")
            } else if (bestGesture == GestureType.NONE && bestCount >= gestureConfirmThreshold) {
                // Majority is NONE -> reset immediately, do not wait for next batch
                gestureHistory.clear()
                // A confirmed NONE majority clears the window and sends -1 right away, without
                // posting to gestureType or handResult.
                repository.value.setGestureType(-1)
            } else {
                // No confirmed majority -> slide the window by one
                gestureHistory.removeFirst()
            }
        }

        // Errors are only logged; the window and gesture state stay unchanged.
        override fun onError(errorCode: Int, errorMessage: String?) {
            L.error("DoorBellDirectVM", "handResultListener error: code=$errorCode, msg=$errorMessage")
        }
    }
    /**
     * Registered with the repository by setupStickers and removed in release; it only forwards
     * frames to the detector and never touches call state.
     */
    private val remoteFrameListener = object : AbsP2pCameraListener() {
         fun detectFrame(
            frameYUVData: ByteBuffer?,
            frameUData: ByteBuffer?,
            frameVData: ByteBuffer?,
            width: Int,
            height: Int,
            timestamp: Long) {
            // Frames are dropped cheaply while gestures are off or before initHandLandmarker
            // succeeds, so an idle detector costs no work per frame.
            if (!gestureEnabled) return
            if (!handLandmarkDetector.isInitialized()) return
                if (frameYUVData != null && frameUData != null && frameVData != null) {
                    // A timestamp of 0 or below is replaced with the current wall-clock
                    // milliseconds, so the detector always receives a positive time.
                    val ts = if (timestamp > 0) timestamp else System.currentTimeMillis()
                    handLandmarkDetector.detectRemoteStream(frameYUVData, frameUData, frameVData, width, height, ts)
                }
        }


        override fun onReceiveFrameYUVData(
            sessionId: Int,
            y: ByteBuffer?,
            u: ByteBuffer?,
            v: ByteBuffer?,
            width: Int,
            height: Int,
            nFrameRate: Int,
            nIsKeyFrame: Int,
            timestamp: Long,
            nProgress: Long,
            nDuration: Long,
            camera: Any?) {
            // Frames from this callback carry their size directly; the next callback takes width,
            // height and time from ThingVideoFrameInfo instead.
            detectFrame(y, u, v, width, height, timestamp)
        }
        override fun onReceiveVideoFrameData(
            sessionId: Int,
            y: ByteBuffer?,
            u: ByteBuffer?,
            v: ByteBuffer?,
            videoFrameInfo: ThingVideoFrameInfo?,
            camera: Any?) {
            // Without frame info there is no width or height, so the frame is skipped.
            if (videoFrameInfo == null) return
            detectFrame(
                y,
                u,
                v,
                videoFrameInfo.width,
                videoFrameInfo.height,
                videoFrameInfo.timeStamp
            )
        }
    }

    /**
     * Picks the vote parameters once per instance. HIGH uses a window of 12 and a threshold of 10;
     * MID uses 7 and 6.
     */
    init {
        val level = DeviceUtils.getDeviceTier()
        gestureWindowSize = when (level) {
            DeviceUtils.DeviceTier.HIGH -> 12
            DeviceUtils.DeviceTier.MID -> 7
        }
        gestureConfirmThreshold = when (level) {
            DeviceUtils.DeviceTier.HIGH -> 10
            DeviceUtils.DeviceTier.MID -> 6
        }
        // Posted rather than set, so observers see the initial connected state only after the main
        // looper runs.
        mutableCallConnected.postValue(repository.value.isCallConnected())
        L.debug("DoorBellDirectVM", "DevicePerformance: level=$level, windowSize=$gestureWindowSize, voteThreshold=$gestureConfirmThreshold")
        // An observer added to a lifecycle that has already started is brought up to the current
        // state, so onResume, and with it retryStart, can run inside this constructor when the
        // owner is already resumed.
        lifecycle.addObserver(this)
        lifecycle.addObserver(repository.value)

    }

    /** Initializes the hand landmarker with the model buffer and sets up stickers on success. */
    fun initHandLandmarker(modelBuffer: ByteBuffer) {
        L.debug("DoorBellDirectVM", "initHandLandmarker: buffer capacity=${modelBuffer.capacity()}")
        // setupStickers runs only when init returns true. After a failed init no gesture or frame
        // listener is registered, and detectFrame would return early anyway on isInitialized.
        val ok = handLandmarkDetector.init(modelBuffer)
        L.debug("DoorBellDirectVM", "initHandLandmarker: result=$ok, ready=${handLandmarkDetector.isInitialized()}")
        if (ok) {
            setupStickers()
        }
    }

    /** Passes the sticker info to native code and registers the gesture and frame listeners. */
    fun setupStickers() {
        // Sticker data is handed to the repository before the listeners are attached, so native
        // code has it before the first gesture code can arrive.
        StickerAssetHelper.initialize(MicroContext.getApplication())
        val stickerJson = StickerAssetHelper.getStickerJson(AppUtils.getAppIdentifier())
        val ret = repository.value.setStickerInfo(stickerJson)
        L.debug("DoorBellDirectVM", "setStickerInfo \u2192 C++: ret=$ret, json=$stickerJson")

        // The listener and the frame listener stay attached until release.
        handLandmarkDetector.addListener(handResultListener)
        repository.value.registerFrameListener(remoteFrameListener)
    }
    // endregion

    private val mutableClarity = MutableLiveData<Int>()
    val clarity: LiveData<Int> get() = mutableClarity

    private val mutableMessageResId = MutableLiveData<Int>()
    val messageResId: LiveData<Int> get() = mutableMessageResId

    private var callId: String? = null

    /**
     * Holds one removal closure for each observeForever registration, because such observers are
     * not tied to any lifecycle and must be removed by hand.
     */
    private val busObserverRemovals = mutableListOf<() -> Unit>()

    /**
     * Subscribes the observer to the bus channel for key and type and stores how to undo it;
     * removeBusObservers runs and forgets every stored removal.
     */
    private fun <T> observeBus(key: String, type: Class<T>, observer: Observer<T>) {
        val channel = ThingLiveBus.with(key, type)
        channel.observeForever(observer)
        busObserverRemovals.add { channel.removeObserver(observer) }
    }

    private fun removeBusObservers() {
        busObserverRemovals.forEach { it() }
        busObserverRemovals.clear()
    }

    /**
     * unlockResultSent lets only one unlock result through per attempt and is reset by
     * prepareUnlock; slideUnlockShown stops SHOW_SLIDE_UNLOCK from being posted again on every
     * countdown tick.
     */
    private var unlockResultSent: Boolean = false
    private var slideUnlockShown: Boolean = false

    /**
     * Volatile because it is read from SDK and bus callbacks as well as UI calls. It is set once
     * by answerCall and never cleared.
     */
    @Volatile
    private var callAnswered: Boolean = false

    fun isCallAnswered(): Boolean {
        return callAnswered
    }

    @Volatile
    private var callEnded: Boolean = false

    fun isCallEnded(): Boolean {
        return callEnded
    }

    /**
     * Starts at (0,0), so the first positive frame size always counts as a change in
     * updateResolution.
     */
    private val resolution = MutableLiveData<Pair<Int, Int>>(Pair(0, 0))
    val resolutionLive: LiveData<Pair<Int, Int>> get() = resolution

    fun getDeviceName(): String {
        return repository.value.getDeviceName() ?: ""
    }

    fun getStreamStatus(): Int {
        return repository.value.getStreamStatus()
    }

    fun getPlayMode(): Int {
        return repository.value.getPlayMode()
    }

    fun isPreviewing(): Boolean {
        return repository.value.isPreviewing()
    }

    fun defaultClarity(): Int {
        // Worked example: defaultDefinition 0 returns 0, while null, a missing camera instance, a
        // missing config or -1 return 4.
        val defaultDef = ThingIPCSdk.getCameraInstance()?.getCameraConfig(devId)?.defaultDefinition
        if (defaultDef!=null&&defaultDef>=0){
            return defaultDef
        }else{
            return 4
        }
    }

    fun hasMultipleClarities(): Boolean {
        // A missing config maps to -1. Worked example: videoNum -1 or 1 gives false, and 2 gives
        // true.
        val videoNum = ThingIPCSdk.getCameraInstance()?.getCameraConfig(devId)?.videoNum ?: -1
        return videoNum != 1 && videoNum != -1
    }

    /**
     * Uses the clarity list from the config's raw JSON when it parses and is non-empty; otherwise
     * it derives the list from videoNum. A missing config returns an empty list.
     */
    fun getAvailableClarities(): List<Int> {
        val config = ThingIPCSdk.getCameraInstance()?.getCameraConfig(devId)
        if (config == null) {
            return emptyList()
        }

        val rawDataJson = config.rawDataJsonStr
        if (!rawDataJson.isNullOrEmpty()) {
            try {
                // Any parse exception is swallowed, and the method falls through to the
                // stream-count rule below.
                val cameraInfoBean = JSON.parseObject(rawDataJson, CameraInfoBean::class.java)
                val vedioClaritys = cameraInfoBean?.vedioClaritys
                if (vedioClaritys != null && vedioClaritys.isNotEmpty()) {
                    return vedioClaritys.toList()
                }
            } catch (e: Exception) {
                // Parse failed, fall back to default.
            }
        }

        // Fall back on the stream count when no clarity list is configured.
        return if (config.videoNum <= 1) {
            // Worked example: videoNum 1 with no defaultDefinition yields [4], while videoNum 2
            // yields [2, 4].
            listOf(defaultClarity())
        } else {
            listOf(2, 4)
        }
    }

    fun hasBoundLock(): Boolean {
        return !TextUtils.isEmpty(boundLockId)
    }

    fun setCallId(id: String?) {
        this.callId = id
    }

    /**
     * Only changes the UI state; it does not mark the call ended or stop the ringtone.
     */
    fun markAnsweredByOther() {
        mutableCallUiState.postValue(ThingCallUIState.OTHER_ANSWERED)
    }

    fun loadDeviceState() {
        // Motion tracking is read only when the device supports that data point, so unsupported
        // devices never post a value.
        if (supportsMotionTracking()) refreshMotionTracking()
    }

    /**
     * True until loadVoiceTypes has set the list, and also when the list is empty.
     */
    fun isVoiceChangeDisabled(): Boolean = voiceTypes.value.isNullOrEmpty()

    fun getCurrentVoiceType(): Int = repository.value.getVoiceType()

    /**
     * Returns false without a callId, without a doorbell instance, or when no call model matches
     * callId; only a model that reports isAnsweredBySelf gives true.
     */
    fun isAnsweredBySelf(): Boolean {
        if (callId == null) return false
        var answeredBySelf = false
        if (ThingIPCSdk.getDoorbell() != null) {
            val callModel = ThingIPCSdk.getDoorbell().getIPCDoorBellManagerInstance()
                .getCallModelByMessageId(callId)
            if (callModel != null && callModel.isAnsweredBySelf()) {
                answeredBySelf = true
            }
        }
        return answeredBySelf
    }

    fun beginIncomingCall() {
        // Uses setValue, so beginIncomingCall must run on the main thread. Ringing state and
        // clarity are set before the lock and voice queries, and the bus observers are attached
        // last, after repository.prepare.
        mutableCallUiState.setValue(ThingCallUIState.RINGING)
        mutableClarity.setValue(defaultClarity())
        queryBoundDoorLock()
        loadVoiceTypes()
        queryLockSupport()
        repository.value.prepare()
        observeModelEvents()
    }

    fun playRingtone() {
        try {
            // Any exception from playback is caught, so a failed ringtone leaves the call flow
            // running.
            MediaUtils.play(context, true, true, longArrayOf(2000L, 1000L), true, PlayMediaEnum.LONGBELL)
        } catch (e: Exception) {
        }
    }

    /**
     * Calls cb(true) at once, on the calling thread, when already connected. Otherwise it sets
     * CONNECTING (main thread) and reports through the repository callbacks. Success is checked
     * again with isConnected, so a success callback without a live connection still ends as
     * FAILED.
     */
    private fun ensureConnected(cb: (Boolean) -> Unit) {
        if (repository.value.isConnected()) {
            cb(true)
            return
        }
        mutableConnectStatus.setValue(DoorBellConnectStatus.CONNECTING)

        repository.value.connect(
            {
                if (repository.value.isConnected()) {
                    cb(true)
                } else {
                    mutableConnectStatus.postValue(DoorBellConnectStatus.FAILED)
                    cb(false)
                }
            },
            {
                mutableConnectStatus.postValue(DoorBellConnectStatus.FAILED)
                cb(false)
            }
        )
    }

    /**
     * Does not check for a connection itself; callers run it only after ensureConnected reports
     * true.
     */
    private fun startPlayback() {
        mutableConnectStatus.setValue(DoorBellConnectStatus.CONNECTING)
        repository.value.startPlay(
            { mutableConnectStatus.postValue(DoorBellConnectStatus.PLAYING) },
            { mutableConnectStatus.postValue(DoorBellConnectStatus.FAILED) }
        )
    }

    /**
     * Entry point for onResume and manual retries. Offline devices fail at once. After the call
     * ends nothing restarts. Before answering only video restarts; after answering, talk restarts
     * too when the audio permission is held, and otherwise talkEnabled is posted false.
     */
    fun retryStart() {
        if (!repository.value.isDeviceOnline()) {
            L.info("DoorBellDirectVM", "device is offline")
            mutableConnectStatus.setValue(DoorBellConnectStatus.FAILED)
            return
        }
        ensureConnected { connected ->

            if (connected) {
                if(!callEnded){
                    startPlayback()
                    if (callAnswered && PermissionUtils.hasRecordAudioPermission()) {
                        startTalk2()
                    }else{
                        if (callAnswered) {
                            mutableTalkEnabled.postValue(false)
                        }
                    }
                }


            }
        }
    }

    fun observeModelEvents() {
        // Earlier registrations are removed first, so calling this again never delivers a bus
        // event twice.
        removeBusObservers()
        // Both the first-frame and the frame-change events refresh the stored resolution, but only
        // when their payload is true.
        observeBus("video_first_frame", Boolean::class.java,
            Observer { success ->
                if (success == true) {
                    updateResolution()
                }
            })
        observeBus("video_frame_info_change", Boolean::class.java,
            Observer { success ->
                if (success == true) {
                    updateResolution()
                }
            })


        // The numeric keys are bus channel names. Each handler drops null payloads before passing
        // the value on.
        observeBus("4110", Int::class.java,
            Observer { countdown ->
                if (countdown == null) return@Observer
                handleUnlockCountdown(countdown)
            })

        observeBus("4111", Boolean::class.java,
            Observer { unlockSuccess ->
                if (unlockSuccess == null) return@Observer
                handleUnlockResult(unlockSuccess)
            })

        observeBus("4112", Int::class.java,
            Observer { result ->
                if (result == null) return@Observer
                handleUnlockResultCode(result)
            })

        observeBus("4113", Int::class.java,
            Observer { status ->
                if (status == null) return@Observer
                mutableUnlockEvent.postValue(UnlockEvent.BluetoothResult(status))
            })

        observeBus("4115", Int::class.java,
            Observer { value ->
                if (value == null) return@Observer
                mutableCountdown.postValue(value)
            })

        // Inverts the payload: true or null is posted as false, and false is posted as true.
        observeBus("4120", Boolean::class.java,
            Observer { status ->
                mutableLockStatus.postValue(status != true)
            })

        observeBus("4130", Boolean::class.java,
            Observer { isPrivacyModeEnabled ->
                if (isPrivacyModeEnabled == true) {
                    L.info("DoorBellDirectVM", "Privacy mode enabled, canceling call")
                    mutableMessageResId.postValue(R.string.l)
                    refuseCall()
                    mutableHungUp.postValue(true)
                }
            })
    }

    private fun handleUnlockResultCode(unlockResult: Int) {
        // Ignored before the call is answered. A code of 0 counts as success, and any other code
        // as failure.
        if (!callAnswered) return
        if (!unlockResultSent) {
            mutableUnlockEvent.postValue(UnlockEvent.Result(unlockResult == 0))
            unlockResultSent = true
        }
    }

    /**
     * While the countdown is positive the slide control is requested only once. A value of 0 or
     * below requests the accept-and-open control and allows the slide to be shown again.
     */
    private fun handleUnlockCountdown(countdown: Int) {
        if (!callAnswered) return
        if (countdown > 0) {
            if (!slideUnlockShown) {
                mutableUnlockEvent.postValue(UnlockEvent.SHOW_SLIDE_UNLOCK)
                slideUnlockShown = true
            }
        } else {
            mutableUnlockEvent.postValue(UnlockEvent.SHOW_ACCEPT_OPEN)
            slideUnlockShown = false
        }
    }

    fun handleUnlockResult(unlockSuccess: Boolean) {
        // Shares unlockResultSent with handleUnlockResultCode, so whichever result arrives first
        // after prepareUnlock is the one the UI sees.
        if (!callAnswered) return
        if (!unlockResultSent) {
            mutableUnlockEvent.postValue(UnlockEvent.Result(unlockSuccess))
            unlockResultSent = true
        }
    }

    fun stopRingtone() {
        MediaUtils.stop(context)
    }

    fun answerCall() {
        // Idempotent: a second call returns before touching the ringtone or the SDK.
        if (callAnswered) return
        stopRingtone()
        callAnswered = true

        // Report the answer only if this client has not already answered the call.
        if (!isAnsweredBySelf() && callId != null) {
            ThingIPCSdk.getDoorbell()?.getIPCDoorBellManagerInstance()?.answerDoorBellCall(callId)
        }

        // Talk starts right away only when the audio permission is already granted; otherwise
        // talkEnabled is posted false and no permission request is made here.
        if (PermissionUtils.hasRecordAudioPermission()) {
            startTalk2()
        } else {
            mutableTalkEnabled.postValue(false)

        }
    }

    private fun handleCallAnswerResult(result: Boolean) {
        // Results that arrive after the call has ended are dropped, so a late talk callback cannot
        // revive the UI state.
        if (callEnded) return

        // Report the answer only if this client has not already answered the call.
        if (result && !isAnsweredBySelf() && callId != null) {
            ThingIPCSdk.getDoorbell()?.getIPCDoorBellManagerInstance()?.answerDoorBellCall(callId)
        }

        // On success the speaker is turned on, talk is marked enabled and the UI moves to CALLING;
        // on failure only talkEnabled becomes false.
        if (result) enableSound()
        mutableTalkEnabled.postValue(result)
        if(result){
            mutableCallUiState.postValue(ThingCallUIState.CALLING)
        }
    }

    fun endCall() {
        // The ended flag is set first, so callbacks still in flight from talk or clarity changes
        // see it and stop. Then talk, playback and ringtone stop, hang-up is reported if the call
        // was answered, and the connection is dropped last.
        callEnded = true
        repository.value.stopTalk()
        repository.value.stopPlay()
        stopRingtone()

        if (callAnswered && callId != null) {
            ThingIPCSdk.getDoorbell()?.getIPCDoorBellManagerInstance()?.hangupDoorBellCall(callId)
        }
        repository.value.disconnect()
    }

    fun refuseCall() {
        // Only marks the call ended and reports the refusal when a callId exists; the stream and
        // the ringtone are left to the caller.
        callEnded = true
        if (callId != null) {
            ThingIPCSdk.getDoorbell()?.getIPCDoorBellManagerInstance()?.refuseDoorBellCall(callId)
        }
    }

    fun hangUp() {
        // Same teardown as endCall, followed by posting hungUp so the UI closes.
        callEnded = true
        repository.value.stopTalk()
        repository.value.stopPlay()
        stopRingtone()

        if (callAnswered && callId != null) {
            ThingIPCSdk.getDoorbell()?.getIPCDoorBellManagerInstance()?.hangupDoorBellCall(callId)
        }
        repository.value.disconnect()
        mutableHungUp.postValue(true)
    }

    fun muteSound() {
        // Both callbacks post false, so the UI shows the speaker off whether or not the repository
        // call succeeded.
        repository.value.turnOffSound(
            { mutableSpeakerOn.postValue(false) },
            { mutableSpeakerOn.postValue(false) }
        )
    }

    fun enableSound() {
        // The failure callback posts false, so a failed turn-on leaves the speaker shown as off.
        repository.value.turnOnSound(
            { mutableSpeakerOn.postValue(true) },
            { mutableSpeakerOn.postValue(false) }
        )
    }

    fun toggleSpeaker() {
        // Reads the live state from the repository rather than speakerOn. Worked example: sound on
        // leads to setSoundMode(0) and posts false; sound off leads to setSoundMode(1) and posts
        // true, without waiting for a result.
        val wasOn = repository.value.isSoundOn()
        repository.value.setSoundMode(if (wasOn) 0 else 1)
        mutableSpeakerOn.postValue(!wasOn)
    }

    private fun releaseMinilivePath() {
        // Intentionally empty.
    }

    fun beginTalk(): Boolean {
        // Any running talk is stopped first, so the restart below always begins from a stopped
        // session.
        if (repository.value.isTalking()) {
            repository.value.getTalkManager().stopTalk(null, null)
        }
        // requestPermission is used here as a granted check with request code 11; when it returns
        // false, talk is not started and false is returned.
        if (PermissionUtils.requestPermission(context, android.Manifest.permission.RECORD_AUDIO, 11)) {
            repository.value.getTalkManager().startTalk(null, null)
            // In talk mode 1 with sound off, sound is switched on together with talk.
            if (repository.value.getTalkMode() == 1 && !repository.value.isSoundOn()) {
                repository.value.setSoundMode(1)
            }
            return true
        }
        return false
    }

    fun startTalk2() {
        // No-op while already talking. When the repository already reports a connected call, the
        // answer is treated as successful without starting a new talk session.
        if (repository.value.isTalking()) return
        if (repository.value.isCallConnected()) {
            mutableCallConnected.postValue(true)
            handleCallAnswerResult(true)
        } else {
            // Without the audio permission it only requests it with code 11, and nothing resumes
            // talk once the permission is granted.
            if (PermissionUtils.hasRecordAudioPermission()) {
                repository.value.startTalk(
                    { handleCallAnswerResult(true) },
                    { handleCallAnswerResult(false) }
                )
            } else {
                PermissionUtils.requestPermission(context, android.Manifest.permission.RECORD_AUDIO, 11)
            }
        }
    }

    fun stopTalk2() {
        // Stops talk through the talk manager and also sets sound mode 0, so the speaker goes off
        // too.
        repository.value.getTalkManager().stopTalk(null, null)
        repository.value.setSoundMode(0)
    }

    fun toggleTalk() {
        // Stopping posts talkEnabled false at once; starting posts the outcome from the talk
        // manager callbacks.
        if (repository.value.isTalking()) {
            repository.value.stopTalk()
            mutableTalkEnabled.postValue(false)
        } else {
            if (PermissionUtils.hasRecordAudioPermission()) {
                repository.value.getTalkManager().startTalk(
                    { mutableTalkEnabled.postValue(true) },
                    { mutableTalkEnabled.postValue(false) }
                )
            } else {
                PermissionUtils.requestPermission(context, android.Manifest.permission.RECORD_AUDIO, 11)
            }
        }
    }

    fun isTalkSupported(): Boolean = repository.value.isTalkSupported()


    fun supportsMotionTracking(): Boolean {
        // Every capability query returns false when deviceManager or its PTZ helper is null.
        return deviceManager?.querySupportByDPCode("motion_tracking") ?: false
    }

    fun supportsZoom(): Boolean {
        return deviceManager?.getIPCPTZ()?.querySupportByDPCode("zoom_control") ?: false
    }

    fun supportsPtz(): Boolean {
        return deviceManager?.getIPCPTZ()?.querySupportByDPCode("ptz_control") ?: false
    }

    fun refreshMotionTracking() {
        // Posts false when the value cannot be read, as well as when it is false.
        mutableMotionTracking.postValue(
            deviceManager?.queryValueByDPCode(
                "motion_tracking", Boolean::class.java
            ) ?: false
        )
    }

    fun setMotionTrackingEnabled(enabled: Boolean) {
        // The UI state changes only in onSuccess; errors are logged and motionTracking keeps its
        // previous value.
        deviceManager?.getIPCPTZ()?.publishDps(
            "motion_tracking", enabled,
            object : IResultCallback {
                override fun onError(code: String?, error: String?) {
                    L.error("DoorBellDirectVM", "setMotionTrackingEnabled onError code=$code, error=$error")
                }
                override fun onSuccess() {
                    mutableMotionTracking.postValue(enabled)
                }
            }
        )
    }

    fun controlZoom(focus: CameraFocus) {
        // Published through deviceManager directly rather than its PTZ helper, with no result
        // callback.
        deviceManager?.publishDps(
            "zoom_control", focus.getDpValue(), null
        )
    }

    fun stopZoom() {
        deviceManager?.getIPCPTZ()?.publishDps(
            "zoom_stop", true, null
        )
    }


    /**
     * After a successful publish, the current ptz_control value is posted only when it equals the
     * ROTATE or CALIBRATING value, so other directions never update ptzStatus.
     */
    fun controlPtz(direction: PTZDirection) {
        deviceManager?.getIPCPTZ()?.publishDps("ptz_control", direction.dpValue, object : IResultCallback {
            override fun onError(code: String?, error: String?) {
                L.debug("DoorBellDirectVM", " code $code" + "error $error")
            }

            override fun onSuccess() {
                val currentValue = deviceManager?.getIPCPTZ()?.getCurrentValue(
                    "ptz_control", String::class.java
                )
                if (currentValue == PTZDirection.ROTATE.getDpValue() || currentValue == PTZDirection.CALIBRATING.getDpValue()) {
                    mutablePtzStatus.postValue(currentValue)
                }
            }
        })
    }

    fun stopPtz() {
        deviceManager?.getIPCPTZ()?.publishDps(
            "ptz_stop", true, null
        )
    }

    fun changeVoice(bean: VoiceTypeBean) {
        L.debug("DoorBellDirectVM", "changeVoice type=${bean.type}")
        // Forwards the selected voice type to the repository; the UI state is not changed here.
        repository.value.changeVoice(bean)
    }

    fun loadVoiceTypes() {
        // A fixed list in the order 0, 3, 1, 4, 2; setValue means this must be called on the main
        // thread.
        val list = listOf(
            VoiceTypeBean(0),
            VoiceTypeBean(3),
            VoiceTypeBean(1),
            VoiceTypeBean(4),
            VoiceTypeBean(2)
        )
        mutableVoiceTypes.setValue(list)
    }

    fun setVideoClarity(code: Int) {
        // Talk and speaker state are captured before anything stops, because stopping playback and
        // talk would otherwise lose what has to be restored afterwards.
        val isTalkOn = repository.value.isTalking()
        val isSpeakerOn = mutableSpeakerOn.value == true
        if(isTalkOn){
            repository.value.stopTalk()
        }

        repository.value.stopPlay()
        // Uses setValue, so clarity changes must start on the main thread.
        mutableConnectStatus.setValue(DoorBellConnectStatus.CONNECTING)

        repository.value.setVideoClarity(
            code,
            {
                mutableClarity.postValue(code)
                mutableConnectStatus.postValue(DoorBellConnectStatus.PLAYING)
                // Talk and speaker are restored only while the call is answered and not ended.
                // Talk restarts only with the audio permission, and the speaker is turned back on
                // after the talk result, whether that result is success or failure.
                if (callAnswered && !callEnded) {
                    if (isTalkOn && PermissionUtils.hasRecordAudioPermission()) {
                        repository.value.startTalk(
                            {
                                if (!callEnded) {
                                    mutableTalkEnabled.postValue(true)
                                    if (isSpeakerOn) enableSound()
                                }
                            },
                            {
                                if (!callEnded) {
                                    mutableTalkEnabled.postValue(false)
                                    if (isSpeakerOn) enableSound()
                                }
                            }
                        )
                    } else {
                        if (isTalkOn) {
                            mutableTalkEnabled.postValue(false)
                        }
                        if (isSpeakerOn) enableSound()
                    }
                }
            },
            {
                // On failure the captured talk and speaker flags are posted false, so the UI does
                // not show audio that is no longer running.
                mutableConnectStatus.postValue(DoorBellConnectStatus.FAILED)
                if (isTalkOn) mutableTalkEnabled.postValue(false)
                if (isSpeakerOn) mutableSpeakerOn.postValue(false)
            }
        )
    }

    private fun queryBoundDoorLock() {
        // Only the success path is handled; on failure (null callback) boundLockId stays as it
        // was.
        repository.value.queryBoundDoorLock(
            { lockId ->
                boundLockId = lockId
                releaseMinilivePath()
            },
            null
        )
    }

    fun queryLockSupport() {
        // A null lock list is not posted, so doorLocks keeps any earlier value.
        repository.value.loadLockSupport {
            val lockList = repository.value.getLockList()
            L.debug("DoorBellDirectVM", "accessLockSupport: $lockList")
            if (lockList != null) {
                mutableDoorLocks.postValue(lockList)
            }
        }

    }

    fun prepareUnlock() {
        // Checks, in order, for a bound lock, a known device bean, the lock being online, and
        // remote-unlock support, stopping at the first failing check. Only after all pass is
        // unlockResultSent reset, so exactly one result is shown for this attempt.
        if (!hasBoundLock()) return
        val deviceBean = ThingIPCSdk.getHomeProxy()?.dataInstance?.getDeviceBean(boundLockId)
        if (deviceBean == null) {
            mutableMessageResId.postValue(R.string.J)
            return
        }
        if (!deviceBean.getIsOnline()) {
            mutableMessageResId.postValue(R.string.e)
            return
        }
        if (repository.value.isRemoteUnlockUnsupported()) {
            mutableUnlockEvent.postValue(UnlockEvent.REMOTE_NOT_SUPPORT)
            return
        }
        unlockResultSent = false
        mutableUnlockEvent.postValue(UnlockEvent.SHOW_SLIDE_UNLOCK)
    }

    fun openDoor() {
        // Returns when no lock is bound. slideUnlockShown is reset right after the request is
        // sent, before its result arrives.
        val currentLockId = boundLockId ?: return
        repository.value.unlock(
            currentLockId,
            {
                // Outcomes after answering are the only ones shown: success resets the slide and
                // failure posts UNLOCK_FAILED. When any unlock data point is supported, the final
                // result is expected later through the bus handlers.
                if (callAnswered) {
                    if (repository.value.isRemoteUnlockDpSupported() || repository.value.isUnlockRequestDpSupported() || repository.value.isBluetoothUnlockDpSupported()) {
                        L.info("DoorBellDirectVM", "unlock success, waiting for dp update")
                    }
                    mutableUnlockEvent.postValue(UnlockEvent.RESET_SLIDE)
                }
            },
            {
                if (callAnswered) {
                    mutableUnlockEvent.postValue(UnlockEvent.UNLOCK_FAILED)
                }
            }
        )
        slideUnlockShown = false
    }

    fun getReplyData(callback: (success: Boolean, data: List<AudioBean>?) -> Unit){
        // A non-null list counts as success even when it is empty, and null is reported as failure
        // with no data.
        repository.value.getReplyData {
            audioBeans->
            callback(audioBeans!=null,audioBeans)
        }
    }

    fun reply(audioBean: AudioBean){
        // The reply code from the repository is combined with the audio id into JSON such as
        // {"code":<code>,"id":<id>}, which is sent as the reply payload.
        repository.value.requestReplyCode { code->
            val jsonObject = JSONObject()
            jsonObject.put("code",code)
            jsonObject.put("id",audioBean.id)
            val thinBizCode = jsonObject.toJSONString()
            repository.value.sendReply(thinBizCode,
                {
                    // A sent reply also posts hungUp, so the screen closes after a successful
                    // quick reply.
                    mutableReplySent.postValue(true)
                    mutableHungUp.postValue(true)
                },
                {
                    mutableReplyFailed.postValue(true)
                }
            )
        }
    }

    fun changeLockStatus(dpCode: String, value: Boolean, success: () -> Unit, failure: () -> Unit) {
            // Forwards the data point change and relays the repository's success or failure
            // callback unchanged.
            repository.value.changeLockStatus(dpCode,value,{
                success()
            },{
                failure()
            })
    }

    fun updateResolution() {
        val frameWidth = repository.value.getVideoWidth()
        val frameHeight = repository.value.getVideoHeight()
        // Worked example: 1920x1080 when (0,0) is stored posts the new size; the same size again
        // posts nothing; a 0 width or height is ignored.
        if (frameWidth > 0 && frameHeight > 0) {
            val currentResolution = resolution.value
            if (currentResolution == null || currentResolution.first != frameWidth || currentResolution.second != frameHeight) {
                resolution.postValue(Pair(frameWidth, frameHeight))
            }
        }
    }

    /**
     * Passes the render surface through to the repository unchanged.
     */
    fun setMonitor(monitor: Any?) { repository.value.setMonitor(monitor) }

    // region Gesture detection control
    /** Enable or disable gesture detection. When false, clears any cached gesture state. */
    fun setGestureEnabled(enabled: Boolean) {
        // Only enabling is blocked on low memory, in which case the current state stays as it was;
        // disabling always goes through.
        if (enabled && !DeviceUtils.isMemorySufficient()) {
            L.warn("DoorBellDirectVM", "setGestureEnabled: blocked, device does not meet memory requirement")
            return
        }
        gestureEnabled = enabled
        L.debug("DoorBellDirectVM", "setGestureEnabled: $enabled")
        // Disabling sends -1 to native code and clears the vote window, so re-enabling starts a
        // fresh vote instead of reusing old frames.
        if (!enabled) {
            repository.value.setGestureType(-1)
            currentGesture = GestureType.NONE
            gestureHistory.clear()
            confirmedGesture = currentGesture
        }
    }

    /** Returns whether gesture detection is currently enabled. */
    fun isGestureEnabled(): Boolean = gestureEnabled

    /** Whether to print verbose gesture logs (full recognition-result fields). */
    fun setGestureVerboseLog(enabled: Boolean) {
        gestureVerboseLog = enabled
        L.debug("DoorBellDirectVM", "setGestureVerboseLogEnabled: $enabled")
    }
    // endregion

    fun release() {
        // The frame listener is detached before the detector is released, so no frame reaches a
        // released detector through this object.
        repository.value.unregisterFrameListener(remoteFrameListener)
        handLandmarkDetector.removeListener(handResultListener)
        handLandmarkDetector.release()
    }

    override fun onResume(owner: LifecycleOwner) {
        // Resuming reconnects and restarts playback, and talk as well if the call was answered.
        retryStart()
    }

    override fun onPause(owner: LifecycleOwner) {
        // Pausing stops talk, mutes and stops playback, but leaves the connection open for
        // retryStart on resume.
        repository.value.stopTalk()
        muteSound()
        repository.value.stopPlay()
    }
    override fun onDestroy(owner: LifecycleOwner) {
        // Bus observers are removed first, so no event can post state while the ringtone, the
        // detector and the repository are being torn down.
        removeBusObservers()
        stopRingtone()
        release()
        repository.value.destroy()
    }
}
