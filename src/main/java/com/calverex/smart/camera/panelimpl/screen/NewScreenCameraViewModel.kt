/*
 * Extends the screen-camera call view model with hand-gesture recognition on local and remote YUV
 * frames, person segmentation, voice changing and device data-point controls for motion tracking,
 * a toggle and channel switching. Local frames arrive through onLocalVideoFrameRecved and remote
 * frames through remoteFrameListener; both go to the shared HandLandmarkDetector singleton.
 * Detector results come back through handResultListener into onHandResult, which debounces each
 * source with a sliding window and majority vote, then posts LiveData and sends the gesture code
 * to the camera repository. initHandLandmarker must succeed before either listener is registered,
 * and onViewDestroy removes both listeners and releases the detector. Device settings are
 * published as data points, and their LiveData is only updated in the success callback.
 */
package com.calverex.smart.camera.panelimpl.screen

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import com.alibaba.fastjson.JSON
import com.calverex.smart.api.MicroContext
import com.calverex.smart.call.module.api.util.L
import com.calverex.smart.camera.camerasdk.bean.ThingVideoFrameInfo
import com.calverex.smart.camera.camerasdk.thingplayer.callback.AbsP2pCameraListener
import com.calverex.smart.camera.panelimpl.screen.bean.ChannelInfo
import com.calverex.smart.camera.panelimpl.screen.bean.ThingCallUIState
import com.calverex.smart.camera.panelimpl.screen.bean.VideoPlayerStatus
import com.calverex.smart.camera.panelimpl.screen.bean.VideoTalkStatus
import com.calverex.smart.camera.panelimpl.screen.handdetect.GestureEffectAnimator
import com.calverex.smart.camera.panelimpl.screen.handdetect.GestureType
import com.calverex.smart.camera.panelimpl.screen.handdetect.HandLandmarkDetector
import com.calverex.smart.camera.panelimpl.screen.handdetect.HandLandmarkResult
import com.calverex.smart.camera.panelimpl.screen.handdetect.IHandLandmarkResultListener
import com.calverex.smart.camera.panelimpl.screen.handdetect.StickerAssetHelper
import com.calverex.smart.camera.panelimpl.screen.util.DeviceUtils
import com.calverex.smart.camera.utils.AppUtils
import com.calverex.smart.ipc.panel.api.doorbell.bean.VoiceTypeBean
import com.calverex.smart.sdk.api.IResultCallback
import com.calverex.smart.statapi.StatService
import java.nio.ByteBuffer
import java.util.LinkedList
import java.util.concurrent.ConcurrentHashMap

/**
 * 屏幕摄像头通话 ViewModel：手势识别、人像分割、变声与移动追踪。
 */
class NewScreenCameraViewModel(
    mDevId: String,
    lifecycle: Lifecycle
) : ScreenCameraViewModel(mDevId, lifecycle) {


    /** 远端视频帧尺寸（用于手势坐标映射和贴纸缩放） */
    private val remoteVideoSize = MutableLiveData<Pair<Int, Int>>(Pair(0, 0))

    /** 本地视频帧尺寸（用于本地手势坐标映射） */
    private val localVideoSize = MutableLiveData<Pair<Int, Int>>(Pair(0, 0))

    /** 手势检测器单例 */
    private val handDetector: HandLandmarkDetector = HandLandmarkDetector.getInstance()

    /** 本端手势检测结果 */
    val localHandResult = MutableLiveData<HandLandmarkResult?>()
    val localHandResultLiveData: LiveData<HandLandmarkResult?> = localHandResult

    /** 远端手势检测结果 */
    val remoteHandResult = MutableLiveData<HandLandmarkResult?>()
    val remoteHandResultLiveData: LiveData<HandLandmarkResult?> = remoteHandResult

    //  暴露给 UI 层的手势 LiveData
    /** 本端确认手势类型（投票确认后） */
    val localGestureType = MutableLiveData<GestureType>()
    private val localGestureTypeLiveData: LiveData<GestureType> = localGestureType

    /** 远端确认手势类型（投票确认后） */
    val remoteGestureType = MutableLiveData<GestureType>()
    val remoteGestureTypeLiveData: LiveData<GestureType> = remoteGestureType

    /** 人像分割模型加载状态 */
    val personSegmentReady = MutableLiveData<Boolean?>()
    val personSegmentReadyLiveData: LiveData<Boolean?> = personSegmentReady

    /** 人像分割开关状态 */
    val personSegmentStatus = MutableLiveData<Boolean?>()
    val personSegmentStatusLiveData: LiveData<Boolean?> = personSegmentStatus

    /** 移动追踪开关状态 */
    private val motionTrackingStatus = MutableLiveData<Boolean>()
    private val motionTrackingStatusLiveData: LiveData<Boolean> = motionTrackingStatus

    /** 人像分割耗时统计上报的事件 ID */
    private val statBizId: String = "thing_qbwpX5zfbKOSjD4jz1tPv61rqrhGX7iV"

    /**
     * Volatile because frame callbacks read it while setGestureEnabled writes it from another
     * thread; it gates both local and remote detection.
     */
    @Volatile
    private var gestureEnabled = false


    //  防抖队列: 滑动窗口 + 多数投票
    /** 各来源最后一次检测结果 */
    private val lastGestureBySource = ConcurrentHashMap<HandLandmarkResult.Source, GestureType>()

    /** 各来源滑动窗口 */
    private val gestureHistoryBySource = ConcurrentHashMap<HandLandmarkResult.Source, LinkedList<GestureType>>()

    /** 各来源最新确认的手势 */
    private val confirmedGestureBySource = ConcurrentHashMap<HandLandmarkResult.Source, GestureType>()

    /** 各来源连续同一手势计数 */
    private val gestureVoteCountBySource = ConcurrentHashMap<HandLandmarkResult.Source, Int>()

    /** 当前占用贴纸渲染槽的来源 */
    @Volatile
    private var gestureRenderOwner: HandLandmarkResult.Source? = null


    /** 滑动窗口大小 (设备自适应，高配更大) */
    private val gestureWindowSize: Int

    /** 多数投票阈值 (设备自适应) */
    private val gestureVoteThreshold: Int

    /** 是否输出手势检测详细日志 */
    @Volatile
    private var gestureVerboseLog = false

    /**
     * Window size and vote threshold are fixed once per instance from the device tier and are
     * never changed afterwards.
     */
    init {
        // 按设备档位确定窗口大小和投票阈值，并输出设备信息
        val deviceTier = DeviceUtils.getDeviceTier()
        // Example on a MID device: a gesture must appear in at least 6 of the last 7 results
        // before it is confirmed; on a HIGH device it needs 10 of 12.
        gestureWindowSize = when (deviceTier) {
            DeviceUtils.DeviceTier.HIGH -> 12
            DeviceUtils.DeviceTier.MID -> 7
        }
        gestureVoteThreshold = when (deviceTier) {
            DeviceUtils.DeviceTier.HIGH -> 10
            DeviceUtils.DeviceTier.MID -> 6
        }
        L.i(
            "NewScreenCameraVM",
            "DeviceTier=$deviceTier windowSize=$gestureWindowSize voteThreshold=$gestureVoteThreshold"
        )
    }

    /**
     * 远端视频原始帧回调
     *
     * 收到 YUV 帧数据后送入手势检测，只进行检测，不对数据本身做任何修改。
     */
    private val remoteFrameListener = object : AbsP2pCameraListener() {

        /**
         * 统一帧分发（供 onReceiveFrameYUVData 和 onReceiveVideoFrameData 共用）
         */
        private fun dispatchFrame(
            y: ByteBuffer?, u: ByteBuffer?, v: ByteBuffer?,
            width: Int, height: Int, timestamp: Long
        ) {
            // Checked first, so no detection work is done while gestures are off.
            if (!gestureEnabled) return
            // Frames are dropped until the detector model is loaded and all three planes are
            // present.
            if (!handDetector.isInitialized || y == null || u == null || v == null) return
            //  有贴纸进行时，暂停远端手势检测
            if (GestureEffectAnimator.isAnimating()) return
            // A timestamp of zero or less is replaced with wall-clock milliseconds, so the
            // detector never receives a non-positive time.
            handDetector.detectLiveStream(
                HandLandmarkResult.Source.REMOTE,
                y, u, v, width, height,
                if (timestamp > 0) timestamp else System.currentTimeMillis()
            )
        }

        /**
         * 接收原始 YUV 帧数据（[ByteBuffer]）
         */
        override fun onReceiveFrameYUVData(
            sessionId: Int,
            y: ByteBuffer?, u: ByteBuffer?, v: ByteBuffer?,
            width: Int, height: Int,
            nFrameRate: Int, nIsKeyFrame: Int,
            timestamp: Long, nProgress: Long, nDuration: Long,
            camera: Any?
        ) {
            dispatchFrame(y, u, v, width, height, timestamp)
        }

        /**
         * 接收 ThingVideoFrameInfo 版回调
         */
        override fun onReceiveVideoFrameData(
            sessionId: Int,
            y: ByteBuffer?, u: ByteBuffer?, v: ByteBuffer?,
            videoFrameInfo: ThingVideoFrameInfo?,
            camera: Any?
        ) {
            // Width, height and timestamp come only from the frame info, so a frame without it is
            // dropped.
            val frame = videoFrameInfo ?: return
            dispatchFrame(y, u, v, frame.width, frame.height, frame.timeStamp)
        }
    }


    /**
     * 手势检测结果回调
     *
     * LiveData 的更新通过 postValue 完成。
     */
    private val handResultListener = object : IHandLandmarkResultListener {
        // Called on the detector's delivery thread, so everything downstream uses postValue and
        // onHandResult is synchronized.
        override fun onResult(result: HandLandmarkResult) {
            // 调试：输出手势识别结果
            if (gestureVerboseLog) {
                val gestureName = result.gesture.label
                L.d("NewScreenCameraVM", "[gesture-record] ts=${result.timestampMs}, result=$gestureName, inference=${result.inferenceTimeMs}ms, hands=${result.handCount}, source=${result.source}")
            }

            // 转移到逻辑处理
            onHandResult(result)
        }

        // A non-null error message is also shown to the UI through tipMessage; a null message is
        // only logged.
        override fun onError(errorCode: Int, errorMessage: String?) {
            L.e("NewScreenCameraVM", "handResultListener error: code=$errorCode, msg=$errorMessage")
            if (errorMessage != null) tipMessage.postValue(errorMessage)
        }
    }

    val remoteVideoSizeLiveData: LiveData<Pair<Int, Int>>
        get() = remoteVideoSize

    /** 获取本地视频尺寸 LiveData（用于本地手势坐标映射） */
    val localVideoSizeLiveData: LiveData<Pair<Int, Int>>
        get() = localVideoSize

    //  初始化手势识别模型

    /**
     * 初始化手势模型
     *
     * 初始化成功后加载贴纸信息并注册回调。
     *
     * @param modelBuffer 手势模型数据
     */
    fun initHandLandmarker(modelBuffer: ByteBuffer) {
        L.i("NewScreenCameraVM", "initHandLandmarker: buffer capacity=${modelBuffer.capacity()}")

        // 从头读取模型数据
        modelBuffer.rewind()
        // Rewinding and then duplicating gives the detector a view that starts at byte 0 with its
        // own position and limit, so its reads do not move the caller's buffer position.
        val ok = handDetector.init(modelBuffer.duplicate())
        L.i(
            "NewScreenCameraVM",
            "initHandLandmarker: success=$ok, ready=${handDetector.isInitialized}"
        )

        // If init fails, no listener is registered, so no remote frames are forwarded and no
        // results are received.
        if (ok) {
            // 加载贴纸信息并注册监听器，接收手势识别结果
            applyStickerInfo()
        }
    }

    /**
     * 应用贴纸信息到 C++ 引擎
     *
     *  解析当前设备对应的贴纸信息 JSON 并注入 C++ setStickerInfo。
     */
    private fun applyStickerInfo() {
        val context = MicroContext.getApplication()
        // The sticker helper is initialised before the lookup, and the sticker JSON is chosen by
        // the app identifier.
        StickerAssetHelper.initialize(context)
        val stickerJson = StickerAssetHelper.getStickerJson(AppUtils.getAppIdentifier())
        val setRet = mCameraRepos.setStickerInfo(stickerJson)
        // The engine's return value is only logged, and registration below goes ahead regardless;
        // the result listener is added before the remote frame listener, so results from the first
        // remote frames already have a receiver.
        L.i(
            "NewScreenCameraVM",
            "setStickerInfo → C++: ret=$setRet, json=$stickerJson"
        )
        // 注册手势识别结果监听器
        handDetector.addListener(handResultListener)
        // 注册远端视频数据回调（最后注册）
        mCameraRepos.addP2pCameraListener(remoteFrameListener)
    }

    // 人像分割模型初始化

    /**
     * 初始化人像分割模型到 C++ 引擎
     *
     * 同 initHandLandmarker 一样，接收外部传入的 ByteBuffer 模型数据。
     */
    fun initPrivacySegmenter(modelBuffer: java.nio.ByteBuffer) {
        L.i("NewScreenCameraVM", "initPrivacySegmenter: buffer capacity=${modelBuffer.capacity()}")
        // The whole buffer capacity is passed as the model length.
        val ret = mCameraRepos.setPersonSegmentModel(modelBuffer, modelBuffer.capacity())
        L.i("NewScreenCameraVM", "setPersonSegmentModel → C++: ret=$ret")
        // A non-negative return means the model is loaded; the current on/off state is then read
        // back so both LiveData values are in step.
        if (ret >= 0) {
            personSegmentReady.postValue(true)
            refreshPersonSegmentStatus()
        } else {
            personSegmentReady.postValue(false)
        }
    }

    fun loadVoiceTypes() {
        // The list order here is the display order, not the numeric order of the types.
        val list = listOf(
            VoiceTypeBean(0),
            VoiceTypeBean(3),
            VoiceTypeBean(1),
            VoiceTypeBean(4),
            VoiceTypeBean(2),
        )
        // Uses setValue, so this must be called on the main thread.
        voiceTypes.value = list
    }

    fun getSupportedModes(): List<Int> = mCameraRepos.getSupportedModes()

    /**
     * The remote frame listener is removed first so no new frames reach the detector; then results
     * are unsubscribed and the shared detector is released.
     */
    override fun onViewDestroy() {
        mCameraRepos.removeP2pCameraListener(remoteFrameListener)
        // 释放手势识别监听器和检测器

        handDetector.removeListener(handResultListener)
        handDetector.release()
    }

    /**
     * Turns segmentation off and disables the microphone and speaker.
     */
    override fun releaseExtra() {
        setPersonSegmentEnabled(false)
        setMicEnabled(false)
        setSpeakerEnabled(false)
    }

    fun setGestureEnabled(enabled: Boolean) {
        gestureEnabled = enabled
        L.i("NewScreenCameraVM", "setGestureEnabled: $enabled")
        // Disabling clears every source's window, so re-enabling starts voting from empty history.
        if (!enabled) {
            resetGestureState()
        }
    }

    /**
     * 设置是否输出手势检测详细日志
     */
    fun setGestureVerboseLogEnabled(enabled: Boolean) {
        gestureVerboseLog = enabled
        L.d("NewScreenCameraVM", "setGestureVerboseLogEnabled: $enabled")
    }


    override fun onLocalVideoFrameRecved(
        sessionId: Int,
        y: ByteBuffer?, u: ByteBuffer?, v: ByteBuffer?,
        width: Int, height: Int,
        isFirstFrame: Boolean
    ) {
        // 记录本地视频尺寸（用于本地手势坐标映射）
        val currentSize = localVideoSize.value
        // The size is recorded only while the stored width or height is still 0 and the new frame
        // has positive dimensions; because postValue applies later, several early frames may each
        // post it.
        if ((currentSize?.first == 0 || currentSize?.second == 0) && width > 0 && height > 0) {
            localVideoSize.postValue(Pair(width, height))
        }

        // 本地首帧到达时更新视频通话状态
        if (isFirstFrame) {
            // Only the first local frame rebuilds the talk status, taking the connect and
            // camera-open flags from the base class.
            L.i("NewScreenCameraVM", "onLocalVideoFrameReceive,firstFrame")
            val status = VideoTalkStatus()
            status.setEnable(true)
            status.setConnect(isVideoTalkConnected)
            status.setResult(isOpenCamera)
            status.setFirstFrame(true)
            videoTalkStatusMutable.postValue(status)
        }

        // 本地手势识别
        if (!gestureEnabled) return
        // Local detection uses the same gates as remote detection but always stamps frames with
        // wall-clock time.
        if (!handDetector.isInitialized || y == null || u == null || v == null) return
        //  有贴纸进行时，暂停本地手势检测
        if (GestureEffectAnimator.isAnimating()) return
        // 直接对原始 YUV 帧做检测，不对数据做任何修改
        handDetector.detectLiveStream(
            HandLandmarkResult.Source.LOCAL,
            y, u, v, width, height,
            System.currentTimeMillis()
        )
    }

    fun changeVoice(bean: VoiceTypeBean) {
        L.i("NewScreenCameraVM", "changeVoice type=" + bean.type)
        // Stored before the repository call, so the current type reflects the request even if the
        // engine does not apply it.
        currentVoiceType = bean.type
        mCameraRepos.changeVoice(bean)
    }

    /** 暴露给 UI 层的音色类型列表 */
    private val voiceTypes = MutableLiveData<List<VoiceTypeBean>?>()
    val voiceTypesLiveData: LiveData<List<VoiceTypeBean>?> = voiceTypes


    fun getLocalGestureTypeLiveData(): LiveData<GestureType> = localGestureTypeLiveData


    /**
     * 检测设备是否支持隐藏变音
     */
    fun isHideVoiceChangeSupported(): Boolean {
        // Copied to a local so the null check and the query use the same reference.
        val mgr = deviceManager
        return mgr != null && mgr.querySupportByDPCode("hide_voice_change")
    }

    /**
     * Clears the render owner, then resets each source under the lock held by
     * resetGestureStateFor.
     */
    fun resetGestureState() {
        gestureRenderOwner = null
        // 按来源清空手势状态
        for (source in HandLandmarkResult.Source.values()) {
            // values() includes UNKNOWN, so its state is reset too.
            resetGestureStateFor(source)
        }
    }

    /**
     * 释放某来源占用的手势渲染槽
     */
    @Synchronized
    fun releaseGestureSlot(source: HandLandmarkResult.Source) {
        // Only the source that holds the slot can free it; a call from any other source changes
        // nothing.
        if (gestureRenderOwner == source) {
            gestureRenderOwner = null
            L.i("NewScreenCameraVM", "Gesture render slot released by $source")
        }
    }

    @Synchronized
    private fun resetGestureStateFor(source: HandLandmarkResult.Source) {
        // The last and confirmed gestures become NONE; history is cleared only if a window already
        // exists for this source.
        lastGestureBySource[source] = GestureType.NONE
        gestureHistoryBySource[source]?.clear()
        confirmedGestureBySource[source] = GestureType.NONE
    }

    /**
     * 处理手势检测结果回调
     *
     * 做防抖处理后调 C++ / 更新 LiveData。
     */
    @Synchronized
    private fun onHandResult(result: HandLandmarkResult) {
        // Synchronized because local and remote results can arrive on different threads and share
        // the per-source maps. Example with window 7 and threshold 6: history [A,A,A,NONE,A,A,A]
        // gives A six votes, which is confirmed and clears the window; [A,A,NONE,NONE,A,A,A] gives
        // A five votes, so the oldest entry is dropped and the next result is voted on again.
        val source = result.source
        val current = result.gesture

        lastGestureBySource[source] = current
        // Each source's window is created lazily on its first result.
        val history = gestureHistoryBySource.getOrPut(source) { LinkedList() }
        history.addLast(current)

        if (gestureVerboseLog) {
            // 该来源在窗口中的 GestureType 分布
            val distribution = history.groupingBy { it }.eachCount()
            val currentCount = distribution[current] ?: 0
            L.d("NewScreenCameraVM", "[gesture-record] src=$source gesture=${current.label} win=${history.size}/$gestureWindowSize count=$currentCount/$gestureVoteThreshold")
        }

        // Nothing is decided until the window is full; after that every new result triggers a
        // vote.
        if (history.size < gestureWindowSize) {
            return
        }

        // 多数投票（按首次出现顺序，票数相同时先出现者胜）
        val voteCount = LinkedHashMap<GestureType, Int>()
        // LinkedHashMap keeps first-appearance order, which the tie rule below relies on.
        for (g in history) {
            voteCount[g] = (voteCount[g] ?: 0) + 1
        }

        var maxCount = 0
        var dominant = GestureType.NONE
        for ((g, count) in voteCount) {
            // Strict greater-than keeps the earlier gesture when counts are equal.
            if (count > maxCount) {
                maxCount = count
                dominant = g
            }
        }

        // Any result without enough votes for a real gesture ends here; NONE with enough votes is
        // treated as a confirmed absence of gesture.
        if (maxCount < gestureVoteThreshold || dominant == GestureType.NONE) {
            // 票数不足或无手势：继续滑动窗口
            if (dominant == GestureType.NONE && maxCount >= gestureVoteThreshold) {
                // 明确无手势且票数足够：清空窗口
                history.clear()
                // Example: seven NONE results in a window of 7 clear the history and record NONE,
                // without posting LiveData or calling the engine.
                confirmedGestureBySource[source] = GestureType.NONE

            } else {
                // Only the oldest entry is dropped, so the window shrinks by one and is refilled
                // by the next result.
                history.removeFirst()
            }
            return
        }
        //  按来源分发确认结果
        history.clear()
        // The window is emptied before confirming, so the next confirmation for this source needs
        // a full new window.
        confirmedGestureBySource[source] = dominant

        // Both the voted type and the single result that completed the vote are posted for the
        // matching side.
        when (source) {
            HandLandmarkResult.Source.LOCAL -> {
                localGestureType.postValue(dominant)
                localHandResult.postValue(result)
            }
            HandLandmarkResult.Source.REMOTE -> {
                remoteGestureType.postValue(dominant)
                remoteHandResult.postValue(result)
            }
            // UNKNOWN is only logged here but still reaches the engine call below.
            HandLandmarkResult.Source.UNKNOWN -> {
                L.d("NewScreenCameraVM", "Unexpected UNKNOWN source")
            }
        }

        // 调用 C++ setGestureType()
        val cppType = dominant.cppCode
        // A code of -1 means the gesture has no engine counterpart, so the engine is not called.
        if (cppType != -1) {
            mCameraRepos.setGestureType(cppType)
            L.d("NewScreenCameraVM", "[gesture-record] setGestureType → C++: $cppType (${dominant.label}, source=$source)")
        }
    }

    /**
     * 刷新人像分割开关状态
     */
    fun refreshPersonSegmentStatus() {
        // The LiveData reflects what the repository reports, not what was requested.
        val status = mCameraRepos.isPersonSegmentEnabled()
        L.i("NewScreenCameraVM", "refreshPersonSegmentStatus: $status")
        personSegmentStatus.postValue(status)
    }

    /**
     * 获取分割编码
     */
    fun getSegmentCode(): Int {
        return mCameraRepos.getSegmentCode()
    }

    /**
     * 设置人像分割开关
     */
    fun setPersonSegmentEnabled(enabled: Boolean) {
        L.i("NewScreenCameraVM", "setPersonSegmentEnabled: $enabled")
        // The state is read back after the change, so observers see the engine's actual state.
        mCameraRepos.setPersonSegmentEnabled(enabled)
        // 开关状态变化后刷新 LiveData
        refreshPersonSegmentStatus()
    }


    /**
     * 获取人像分割耗时统计，成功时解析并上报
     */
    fun observeStickerResult() {
        // Each call adds a new subscription; a result counts as success only when the data is
        // non-null and the code is 0.
        mCameraRepos.getPersonSegmentTiming()
            .subscribe { result ->
                val message = result.data as String?
                val errCode = result.code as Int?
                if (message != null && errCode != null && errCode == 0) {
                    L.i("NewScreenCameraVM", "getPersonSegmentTiming success: $message")
                    try {
                        // The timing JSON is parsed into a map and reported as one stat event; if
                        // the stat service is not found, nothing is reported.
                        @Suppress("UNCHECKED_CAST")
                        val map = JSON.parseObject(
                            message, Map::class.java
                        ) as Map<String, Any>
                        val statService = MicroContext.getServiceManager()
                            .findServiceByName(StatService::class.java.name) as StatService?
                        statService?.event(statBizId, map)
                    } catch (e: Exception) {
                        // Parse or cast failures are logged and do not reach the subscriber.
                        L.e("NewScreenCameraVM", "getPersonSegmentTiming parse error: ${e.message}")
                    }
                } else {
                    L.e("NewScreenCameraVM", "getPersonSegmentTiming failed, errCode=$errCode")
                }
            }
    }

    // 移动追踪

    /**
     * 设置移动追踪开关（下发 DP 点到设备）
     */
    fun setMotionTrackingEnabled(enabled: Boolean) {
        // If there is no device manager or PTZ object, nothing is published and no callback runs;
        // the LiveData changes only after the device confirms.
        deviceManager?.getIPCPTZ()?.publishDps("motion_tracking", enabled, object : IResultCallback {
            override fun onError(code: String?, error: String?) {
                L.e("NewScreenCameraVM", "setMotionTrackingEnabled onError code=$code, error=$error")
            }

            override fun onSuccess() {
                motionTrackingStatus.postValue(enabled)
            }
        })
    }

    /**
     * 设置 AI 调试 Trace ID
     */
    fun setOnAppAITraceId(traceId: String) {
        L.i("NewScreenCameraVM", "setOnAppAITraceId: $traceId")
        mCameraRepos.setOnAppAITraceId(traceId)
    }

    /**
     * 刷新移动追踪开关状态（从 DP 点读取）
     */
    fun refreshMotionTrackingStatus() {
        // A missing or unreadable value is reported as off.
        val b = deviceManager?.queryValueByDPCode("motion_tracking", Boolean::class.java)
        motionTrackingStatus.postValue(b ?: false)
    }

    /**
     * 检测设备是否支持移动追踪
     */
    fun isMotionTrackingSupported(): Boolean {
        val mgr = deviceManager
        return mgr != null && mgr.querySupportByDPCode("motion_tracking")
    }

    /**
     * 获取移动追踪开关状态 LiveData
     */
    fun getMotionTrackingStatusLiveData(): LiveData<Boolean> = motionTrackingStatusLiveData

    // 手势识别状态 getter + 网络监听

    /**
     * 获取当前手势识别开关状态
     */
    fun isGestureEnabled(): Boolean = gestureEnabled

    /**
     * 监听网络可用性变化，断网时自动挂断
     */
    override fun onNetworkAvailableChanged(available: Boolean) {
        // Base handling runs first; the network-error UI state is set only when the network is
        // lost and the call has not already been hung up.
        super.onNetworkAvailableChanged(available)
        if (!available && !isHangUpFlag()) {
            L.w("NewScreenCameraVM", "Network lost, hanging up")
            setCallUiState(ThingCallUIState.NETWORK_ERROR)
        }
    }

    /**
     * 远端视频帧回调（记录远端视频帧尺寸）
     */
    override fun onRemoteVideoFrame(
        sessionId: Int,
        y: ByteBuffer?, u: ByteBuffer?, v: ByteBuffer?,
        width: Int, height: Int, timeStamp: Long
    ) {
        // Recorded only while both dimensions are still 0; unlike the local size, the new width
        // and height are not checked for being positive.
        val currentSize = remoteVideoSize.value
        if (currentSize?.first == 0 && currentSize?.second == 0) {
            remoteVideoSize.postValue(Pair(width, height))
        }
    }

    private val tipMessage = MutableLiveData<String>()
    val tipMessageData: LiveData<String> = tipMessage

    /**
     * True for stream or connect errors, false for every other player status.
     */
    val videoErrorData: LiveData<Boolean> = playerStatus.map {
        it == VideoPlayerStatus.STREAM_ERROR || it == VideoPlayerStatus.CONNECT_ERROR
    }

    var currentVoiceType: Int = 0
        private set

    /**
     * Unsupported simply means the device does not report the hide-voice-change data point.
     */
    fun isVoiceTypeUnsupported(): Boolean = !isHideVoiceChangeSupported()

    @Volatile
    var isCallFinished: Boolean = false

    private var callStatus: Int = -1

    fun setCallStatus(status: Int) {
        L.i("NewScreenCameraVM", "setCallStatus $status")
        // The status is only stored and logged here.
        callStatus = status
    }

    private val toggleState = MutableLiveData<Boolean?>()
    val toggleStateData: LiveData<Boolean?> = toggleState

    /**
     * Comparing with true makes a missing device manager count as unsupported.
     */
    fun isToggleSupported(): Boolean = deviceManager?.querySupportByDPCode(TOGGLE_DP) == true

    fun queryToggleState() {
        // The boxed Boolean type lets a missing value come through as null; setValue requires the
        // main thread.
        toggleState.value = deviceManager?.queryValueByDPCode(TOGGLE_DP, Boolean::class.javaObjectType)
    }

    fun setToggleState(enabled: Boolean) {
        deviceManager?.getIPCPTZ()?.publishDps(TOGGLE_DP, enabled, object : IResultCallback {
            override fun onError(code: String?, error: String?) {
                L.e("NewScreenCameraVM", "setToggleState onError code=$code, error=$error")
            }

            override fun onSuccess() {
                toggleState.postValue(enabled)
            }
        })
    }

    fun toggleControl() {
        // A null or false state publishes true; true publishes false.
        setToggleState(toggleState.value != true)
    }

    private val currentChannelData = MutableLiveData<Int>()
    val currentChannel: LiveData<Int> = currentChannelData

    /**
     * Returns null when there is no manager, the data point is unsupported, its value is missing,
     * or parsing fails.
     */
    private fun channelInfo(): ChannelInfo? {
        val mgr = deviceManager ?: return null
        if (!mgr.querySupportByDPCode(CHANNEL_DP)) return null
        val raw = mgr.queryValueByDPCode(CHANNEL_DP, Any::class.java) ?: return null
        return try {
            // A string value is parsed directly; any other value is first re-serialized to JSON
            // and then parsed into ChannelInfo.
            if (raw is String) JSON.parseObject(raw, ChannelInfo::class.java)
            else JSON.parseObject(JSON.toJSONString(raw), ChannelInfo::class.java)
        } catch (e: Exception) {
            L.e("NewScreenCameraVM", "channel info parse error: ${e.message}")
            null
        }
    }

    /**
     * With no channel info this returns an empty list.
     */
    fun getChannelList(): List<Int> = channelInfo()?.channels ?: emptyList()

    /**
     * Multi-channel means the device lists at least two channels.
     */
    fun isMultiChannelSupported(): Boolean = getChannelList().size > 1

    /**
     * Fallback order: the last channel confirmed locally, then the device's cc value, then 4.
     */
    fun getCameraMode(): Int = currentChannelData.value ?: channelInfo()?.cc ?: 4

    fun switchChannel(cc: Int) {
        val info = channelInfo() ?: return
        // The fetched info is changed in place and published whole as a JSON string.
        info.cc = cc
        deviceManager?.getIPCPTZ()?.publishDps(CHANNEL_DP, JSON.toJSONString(info), object : IResultCallback {
            override fun onError(code: String?, error: String?) {
                L.e("NewScreenCameraVM", "switchChannel onError code=$code, error=$error")
                // On failure the LiveData is reset to the last known mode, so observers return to
                // the real channel.
                currentChannelData.postValue(getCameraMode())
            }

            override fun onSuccess() {
                // Success records the requested channel, which getCameraMode then prefers over the
                // device value.
                currentChannelData.postValue(cc)
            }
        })
    }

    fun switchCameraMode(mode: Int) {
        val list = getChannelList()
        if (list.size < 2) return
        // Picks the next channel in a cycle. Example: list [1,2,4] with mode 4 gives index 2, then
        // (2+1)%3=0, so channel 1; a mode not in the list gives indexOf -1, so the first channel.
        switchChannel(list[(list.indexOf(mode) + 1) % list.size])
    }

    /**
     * A local flag only, written by setRemoteBlur and read by isRemoteBlurOn.
     */
    private var remoteBlurOn = false

    /**
     * Read from the repository on each call rather than cached.
     */
    fun isLocalBlurOn(): Boolean = mCameraRepos.isPersonSegmentEnabled()

    fun isRemoteBlurOn(): Boolean = remoteBlurOn

    fun setLocalBlur(enabled: Boolean) {
        setPersonSegmentEnabled(enabled)
    }

    fun setRemoteBlur(enabled: Boolean) {
        L.i("NewScreenCameraVM", "setRemoteBlur: $enabled")
        remoteBlurOn = enabled
    }

    /**
     * The timing subscription starts only while segmentation is enabled.
     */
    fun applyBlur() {
        if (mCameraRepos.isPersonSegmentEnabled()) {
            observeStickerResult()
        }
    }

    companion object {
        /**
         * Data-point codes for the screen toggle and channel switching.
         */
        private const val TOGGLE_DP = "ipc_screen_toggle"
        private const val CHANNEL_DP = "ipc_c_switch_channel"
    }
}
