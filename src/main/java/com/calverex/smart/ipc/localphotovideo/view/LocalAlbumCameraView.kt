/*
 * Plays one locally stored device video in a camera render surface, with a cover image that acts
 * as the play/pause button, a seek bar, and elapsed and total time labels. All playback requests
 * go through the presenter. Frames arrive through the P2P listener, and the UI work they trigger
 * is posted to the view's thread. That work switches the view to playing on the first frame and
 * moves the seek bar once per new second. Taps, seek-bar drags and host activity lifecycle events
 * all become start, pause, resume or stop requests, and their results update one shared play
 * status that is reported to an optional listener. The presenter must be assigned before playback
 * so the render view exists, and registerP2pListener must be called before any frames reach this
 * view.
 */
package com.calverex.smart.ipc.localphotovideo.view

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewPropertyAnimator
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.calverex.smart.album.R
import com.calverex.smart.camera.camerasdk.bean.ThingVideoFrameInfo
import com.calverex.smart.camera.camerasdk.thingplayer.callback.AbsP2pCameraListener
import com.calverex.smart.camera.camerasdk.thingplayer.callback.OperationDelegateCallBack
import com.calverex.smart.camera.middleware.widget.AbsVideoViewCallback
import com.calverex.smart.camera.utils.L
import com.calverex.smart.homepage.getResString
import com.calverex.smart.ipc.camera.ui.databinding.LocalAlbumContentItemCameraviewBinding
import com.calverex.smart.ipc.localphotovideo.bean.MediaContentBean
import com.calverex.smart.ipc.localphotovideo.presenter.IAlbumContentPresenter
import com.calverex.smart.ipc.localphotovideo.utils.DeviceLocalAlbumTools
import com.calverex.smart.uispecs.component.SeekBar
import java.nio.ByteBuffer

class LocalAlbumCameraView : ConstraintLayout {

    /**
     * Assigned in the only constructor before anything else reads it.
     */
    private lateinit var binding: LocalAlbumContentItemCameraviewBinding

    /**
     * Holds one of the companion STATE_ values. It starts at STATE_COMPLETE, so the first tap on
     * the cover calls startPlay. Every later change goes through setPlayStatus.
     */
    private var playStatus: Int = STATE_COMPLETE

    /**
     * Holds the timestamp of the last frame that caused a UI update, in the same units as
     * ThingVideoFrameInfo.timeStamp. setData does not reset it.
     */
    var currentProgressSecond: Long = 0

    /**
     * Set only by setData. While it is null, pause, start, resume, the stop request and every
     * frame callback return early.
     */
    private var currentMedia: MediaContentBean? = null

    /**
     * Each assignment re-runs initCameraView. Assigning null is harmless, because the empty device
     * id check there returns first.
     */
    var presenter: IAlbumContentPresenter? = null
        set(value) {
            field = value
            initCameraView()
        }

    private var albumViewListener: OnLocalAlbumVideoViewListener? = null

    fun setOnAlbumVideoViewListener(listener: OnLocalAlbumVideoViewListener) {
        albumViewListener = listener
    }

    private var autoPlayEnabled: Boolean = true

    /**
     * These are kept so that a new immersion change can cancel a fade that is still running before
     * it starts another.
     */
    private var containerAnimator: ViewPropertyAnimator? = null
    private var playIconAnimator: ViewPropertyAnimator? = null

    /**
     * Receives frames only after registerP2pListener has been called. onActivityDestroy removes it
     * from the presenter's camera.
     */
    val p2pCameraListener: AbsP2pCameraListener = object : AbsP2pCameraListener() {
        override fun onReceiveFrameYUVData(
            sessionId: Int,
            y: ByteBuffer?,
            u: ByteBuffer?,
            v: ByteBuffer?,
            videoFrameInfo: ThingVideoFrameInfo?,
            camera: Any?
        ) {
            if(currentMedia==null) return
            if(videoFrameInfo==null){
                log("onReceiveFrameYUVData: videoFrameInfo is null")
                return
            }
            // The code treats durationLong as milliseconds and timeStamp as seconds. For example,
            // 65000 gives a 65 second limit.
            val durationLong = currentMedia?.durationLong ?: return
            // The first-frame handling is posted before the duration check, so even a first frame
            // stamped past the end still marks the view as playing.
            if (videoFrameInfo.isFirstFrame) {
                post {
                    onFirstFrame()
                }
            }

            // Frames stamped beyond the duration are dropped. With 65000 ms, a frame stamped 66 is
            // ignored and one stamped 65 still updates the UI.
            if(videoFrameInfo.timeStamp > durationLong / 1000) {
                return
            }

            // 仅在进度存在变化时才去更新UI
            if (currentProgressSecond == 0L ||  currentProgressSecond != videoFrameInfo.timeStamp) {
                // This is written before posting, so repeated frames within the same second are
                // filtered without waiting for the UI thread. While the stored value is 0, every
                // frame still posts an update.
                currentProgressSecond = videoFrameInfo.timeStamp
                post {
                    updateProgress(durationLong, videoFrameInfo)
                }
            }

        }
    }

    /**
     * Success of start and resume is confirmed only here, because their success callbacks do
     * nothing. This also re-enables the controls that startPlay and resumePlay disabled.
     */
    private fun onFirstFrame() {
        setPlayStatus(STATE_PLAYING)
        enablePlayOperation(true)
        hideError()
        binding.coverImage.visibility = View.GONE
        setPlayIcon(R.drawable.ic_album_pause)
    }

    private fun updateProgress(durationLong: Long, videoFrameInfo: ThingVideoFrameInfo) {
        // The maximum is recomputed on every update from the duration, so 65000 ms gives a
        // seek-bar range of 0 to 65.
        binding.progressBar.max = (durationLong / 1000).toInt()
        binding.progressBar.progress = videoFrameInfo.timeStamp.toInt()
        if(videoFrameInfo.isFirstFrame){
            // 第一帧
            log("position: $videoFrameInfo duration: $durationLong")
        }
        // formatTime is given milliseconds, so a timestamp of 12 is passed as 12000.
        binding.titleText.text = DeviceLocalAlbumTools.formatTime(videoFrameInfo.timeStamp * 1000)
    }

    /**
     * Property initializers, including lifecycleObserver, run before this constructor body, so the
     * observer is already set when it is added below.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        binding = LocalAlbumContentItemCameraviewBinding.inflate(
            LayoutInflater.from(context), this
        )
        // The cover image doubles as the play/pause control. Its handler picks the action from
        // playStatus.
        binding.coverImage.setOnClickListener(::onPlayButtonClick)
        binding.progressBar.apply {
            setScrubberColor(Color.WHITE)
            setTrackColor(Color.WHITE)
            setRippleColor(Color.WHITE)
            setTrackColor(Color.WHITE, Color.WHITE)
            setIndicatorPopupEnabled(false)
            setOnProgressChangeListener(object : SeekBar.OnProgressChangeListener {
                override fun onStartTrackingTouch(seekBar: SeekBar?) {
                    this@LocalAlbumCameraView.onStartTrackingTouch()
                }

                // Only drags by the user write a seek target. The elapsed label follows both user
                // drags and programmatic progress changes.
                override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                    if (fromUser) {
                        this@LocalAlbumCameraView.onProgressChanged(progress)
                    }
                    binding.titleText.text =
                        DeviceLocalAlbumTools.formatTime(progress * 1000L)
                }

                override fun onStopTrackingTouch(seekBar: SeekBar?) {
                    this@LocalAlbumCameraView.onStopTrackingTouch()
                }

            })
        }

        // Lifecycle events are observed only when the context is an AppCompatActivity itself. Any
        // other context gets no automatic pause or resume.
        if (context is AppCompatActivity) {
            context.lifecycle.addObserver(lifecycleObserver)
        }
    }

    /**
     * ON_RESUME restarts the file from 0, and ON_PAUSE stops it and resets the progress.
     */
    private val lifecycleObserver = LifecycleEventObserver { source, event ->
        when (event) {
            Lifecycle.Event.ON_RESUME -> {
                onActivityResume()
            }
            Lifecycle.Event.ON_PAUSE -> {
                onActivityPause()
            }
            Lifecycle.Event.ON_DESTROY -> {
                onActivityDestroy()
            }
            else -> {}
        }
    }

    /**
     * Every trace goes out at error level and carries the current file name, which is blank when
     * no media is set.
     */
    private fun log(msg: String) {
        L.e(TAG, "$msg ${currentMedia?.filename}")
    }

    private fun onProgressChanged(progress: Int) {
        // Stores the dragged position in seconds as the media's start time, which onSeekFinished
        // later reads.
        currentMedia?.startTime = progress
    }

    private fun onStartTrackingTouch() {
        log("onStartTrackingTouch")
        // Pausing at the start of a drag stops new frames from moving the bar while the user holds
        // it.
        pausePlay()
    }

    private fun onStopTrackingTouch() {
        // Posting delays the restart until this listener callback has returned.
        post {
            onSeekFinished()
        }
    }

    private fun onSeekFinished() {
        log("onStopTrackingTouch")
        // If no media or start time is available, playback starts from 0.
        startPlay(currentMedia?.startTime ?: 0)
    }

    /**
     * 执行pause操作
     */
    fun pause() {
        pausePlay()
    }


    /**
     * The pause state and play icon are applied immediately. PausePlayCallback ignores the
     * presenter's result.
     */
    private fun pausePlay() {
        if (currentMedia == null) return
        log("pausePlay")
        setPlayStatus(STATE_PAUSE)
        binding.coverImage.visibility = View.VISIBLE
        setPlayIcon(R.drawable.ic_album_play)
        presenter?.pausePlayAlbumFile(PausePlayCallback())
    }

    /**
     * 设置媒体数据信息
     */
    fun setData(media: MediaContentBean?, listener: VideoLoadListener?) {
        // Resets progress and labels and shows loading, but does not start playback. The listener
        // receives loadVideo's result, which is null when there is no presenter.
        currentMedia = media
        log("setData")
        binding.progressBar.progress = 0
        binding.titleText.text = DeviceLocalAlbumTools.formatTime(0)
        showLoadingState()
        val duration = currentMedia?.duration
        binding.durationText.text = duration
        listener?.onVideoLoaded(presenter?.loadVideo(currentMedia), currentMedia)
    }

    /**
     * 开始播放某一视频文件
     * @param startTime 开始时间
     */
    fun startPlay(startTime: Int = 0) {
        if (currentMedia == null) return
        log("startPlay")
        setPlayStatus(STATE_SEEK_PLAYING)
        enablePlayOperation(false)
        showLoadingState()

        // Either outcome of the stop goes on to stopPreview, and either outcome of that goes on to
        // doRealStartPlay. With no presenter, no callback fires and the view stays loading with
        // its controls disabled.
        stopPlayWithCallback(object : OperationDelegateCallBack {
            override fun onSuccess(sessionId: Int, requestId: Int, data: String?) {
                stopPreview(object : OperationDelegateCallBack {
                    override fun onSuccess(sessionId: Int, requestId: Int, data: String?) {
                        doRealStartPlay(startTime)
                    }

                    override fun onFailure(sessionId: Int, requestId: Int, errCode: Int) {
                        doRealStartPlay(startTime)
                    }

                })
            }

            override fun onFailure(sessionId: Int, requestId: Int, errCode: Int) {
                stopPreview(object : OperationDelegateCallBack {
                    override fun onSuccess(sessionId: Int, requestId: Int, data: String?) {
                        doRealStartPlay(startTime)
                    }

                    override fun onFailure(sessionId: Int, requestId: Int, errCode: Int) {
                        doRealStartPlay(startTime)
                    }

                })
            }

        })
    }

    private fun doRealStartPlay(startTime: Int) {
        log("doRealStartPlay enter")
        // If the activity is finishing, the request is abandoned and the view is left in its
        // loading state.
        if(context is AppCompatActivity) {
            if((context as AppCompatActivity).isFinishing){
                log("doRealStartPlay: activity is finishing")
                return
            }
        }

        val media = currentMedia ?: return
        log("doRealStartPlay $startTime")
        // The start position is written into the media object before it is handed to the
        // presenter.
        media.startTime = startTime
        presenter?.startPlayAlbumFile(media, object : OperationDelegateCallBack {
            override fun onSuccess(sessionId: Int, requestId: Int, data: String?) {}

            override fun onFailure(sessionId: Int, requestId: Int, errCode: Int) {
                // The error text appends the code in parentheses, for example "...(-3)", and the
                // controls are re-enabled so the user can try again.
                setPlayStatus(STATE_COMPLETE)
                showError(
                    com.calverex.smart.ipc.camera.ui.R.string.album_video_play_failed,
                    com.calverex.smart.ipc.camera.ui.R.string.album_retry,
                    errCode
                )
                enablePlayOperation(true)
            }

        }, object : OperationDelegateCallBack {
            // Whatever this second callback reports, the view returns to complete and shows the
            // cover with the play icon, so the next tap restarts from 0.
            override fun onSuccess(sessionId: Int, requestId: Int, data: String?) {
                setPlayStatus(STATE_COMPLETE)
                binding.coverImage.visibility = View.VISIBLE
                setPlayIcon(R.drawable.ic_album_play)
            }

            override fun onFailure(sessionId: Int, requestId: Int, errCode: Int) {
                setPlayStatus(STATE_COMPLETE)
                binding.coverImage.visibility = View.VISIBLE
                setPlayIcon(R.drawable.ic_album_play)
            }

        })
    }

    /**
     * 停止预览
     * @param callBack 停止预览后的回调，之后进行开始播放的操作
     */
    private fun stopPreview(callBack: OperationDelegateCallBack) {
        log("stopPreview enter")
        // Returning here never invokes the callback, so startPlay's chain ends without a start.
        if(context is AppCompatActivity) {
            if((context as AppCompatActivity).isFinishing){
                log("stopPreview: activity is finishing")
                return
            }
        }
        presenter?.stopPreview(callBack)
    }

    /**
     * 恢复播放
     */
    private fun resumePlay() {
        // Shows loading until the first frame's callback arrives. Only a failure from the
        // presenter restores the play icon and the controls.
        if (currentMedia == null) return
        log("resumePlay")
        setPlayStatus(STATE_RESUME_PLAYING)
        enablePlayOperation(false)
        showLoadingState()
        presenter?.resumePlayAlbumFile(object : OperationDelegateCallBack {
            override fun onSuccess(sessionId: Int, requestId: Int, data: String?) {}

            override fun onFailure(sessionId: Int, requestId: Int, errCode: Int) {
                setPlayStatus(STATE_COMPLETE)
                setPlayIcon(R.drawable.ic_album_play)
                showError(
                    com.calverex.smart.ipc.camera.ui.R.string.album_video_resume_failed,
                    com.calverex.smart.ipc.camera.ui.R.string.album_retry,
                    errCode
                )
                enablePlayOperation(true)
            }

        })
    }

    /**
     * 停止播放
     */
    fun stopPlay() {
        // The UI is reset to the beginning synchronously. StopPlayCallback ignores the presenter's
        // outcome.
        log("stopPlay")
        setPlayStatus(STATE_COMPLETE)
        binding.progressBar.progress = 0
        binding.titleText.text = DeviceLocalAlbumTools.formatTime(0)
        binding.coverImage.visibility = View.VISIBLE
        setPlayIcon(R.drawable.ic_album_play)
        stopPlayWithCallback(StopPlayCallback())
    }

    /**
     * 停止播放
     * @param callBack 回调结果
     */
    private fun stopPlayWithCallback(callBack: OperationDelegateCallBack) {
        // Without media, the callback is never invoked.
        if (currentMedia == null) return
        log("stopPlay with callBack")
        presenter?.stopPlayAlbumFile(callBack)
    }

    /**
     * In the seek-playing and resume-playing states, a tap does nothing; the cover is disabled
     * during them anyway.
     */
    private fun onPlayButtonClick(v: View) {
        if (isPlaying()) {
            // 正在播放中，暂停
            pausePlay()
        } else if (playStatus == STATE_PAUSE) {
            // 当前是暂停状态，点击播放
            resumePlay()
        } else if (playStatus == STATE_COMPLETE) {
            // 当前已经播放结束，点击再次播放
            log("ivLocalCameraPlay click")
            startPlay()
        }
    }

    /**
     * Only the state confirmed by a first frame counts, not the loading states.
     */
    fun isPlaying(): Boolean {
        return playStatus == STATE_PLAYING
    }

    /**
     * The listener is notified on every call, even when the status does not change.
     */
    private fun setPlayStatus(status: Int) {
        log("setPlayStatus $status")
        playStatus = status
        albumViewListener?.onPlayStatusChanged(status)
    }

    private fun setPlayIcon(iconRes: Int) {
        // The icon is set as the background.
        binding.coverImage.setBackgroundResource(iconRes)
    }

    /**
     * Both controls are disabled while a start or resume is waiting for its first frame.
     */
    private fun enablePlayOperation(enabled: Boolean) {
        log("enablePlayOpertaion $enabled")
        binding.coverImage.setEnabled(enabled)
        binding.progressBar.setEnabled(enabled)
    }

    private fun showError(errorRes: Int, btnRes: Int, errorCode: Int) {
        // The retry text comes from btnRes, and the code is appended in parentheses to the
        // message.
        binding.loadingImage.setErrorState(getResString(errorRes) + "($errorCode)", getResString(btnRes))
    }

    private fun hideError() {
        // This hides the whole loading view, which carries the loading indicator as well as
        // errors.
        binding.loadingImage.visibility = View.GONE
    }

    /**
     * The cover is hidden so it cannot be tapped while loading is shown.
     */
    private fun showLoadingState() {
        binding.coverImage.visibility = View.GONE
        binding.loadingImage.visibility = View.VISIBLE
        binding.loadingImage.setState(
            1,
            context.getString(com.calverex.smart.ipc.camera.ui.R.string.album_video_loading)
        )
    }

    fun onActivityPause() {
        log("onActivityPause")
        stopPlay()
    }

    fun onActivityResume() {
        log("onActivityResume")
        startPlay()
    }

    /**
     * Also public, so hosts can detach it manually; it is the only place the frame listener is
     * removed.
     */
    fun onActivityDestroy() {
        log("onActivityDestroy")
        presenter?.getP2PCamera()?.removeOnP2PCameraListener(p2pCameraListener)
        if (context is AppCompatActivity) {
            (context as AppCompatActivity).lifecycle.removeObserver(lifecycleObserver)
        }
    }

    fun onActivityRestart() {

    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        log("onAttachedToWindow")
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        log("onDetachedFromWindow")
    }

    private fun initCameraView() {
        // Without a device id, no render surface is created and frames have nowhere to draw.
        if (TextUtils.isEmpty(presenter?.getDevId())) {
            log("initCameraView: devid is empty")
            return
        }
        binding.cameraView.setViewCallback(object : AbsVideoViewCallback() {
            override fun onCreated(view: Any) {
                super.onCreated(view)
                // Hands the created surface to the presenter's P2P camera.
                presenter?.p2PCamera?.generateCameraView(view)
            }

            override fun videoViewClick() {
                super.videoViewClick()
                // Forwards taps on the video surface to this view's own click listener.
                performClick()
            }

        })
        binding.cameraView.createVideoView(presenter?.getDevId())
    }

    fun onImmersionModeChanged(isImmersion: Boolean, isAnimate: Boolean) {
        // Immersive mode targets alpha 0 and normal mode alpha 1. The cover is made visible first
        // so it can fade, and in immersive mode it sits at alpha 0.
        val targetAlpha = if (isImmersion) 0f else 1f
        if (binding.coverImage.visibility == View.GONE) {
            binding.coverImage.visibility = View.VISIBLE
        }
        // Alpha is faded when animating during playback; otherwise it is set at once.
        if(isAnimate&&isPlaying()) {
            // Cancelling first stops two fades toward opposite targets from competing.
            containerAnimator?.cancel()
            containerAnimator =
                binding.contentLayout.animate().alpha(targetAlpha).setDuration(300).apply {
                    start()
                }
            playIconAnimator?.cancel()
            playIconAnimator =
                binding.coverImage.animate().alpha(targetAlpha).setDuration(300).apply {
                    start()
                }
        } else {
            // Outside playback, or without animation, any running fade is cancelled and the alpha
            // is set directly.
            containerAnimator?.cancel()
            playIconAnimator?.cancel()
            binding.contentLayout.alpha = targetAlpha
            binding.coverImage.alpha = targetAlpha
        }
    }

    /**
     * Needs a presenter with a P2P camera; otherwise no frames arrive and the view never leaves
     * loading.
     */
    fun registerP2pListener() {
        presenter?.p2PCamera?.registerP2PCameraListener(p2pCameraListener)
    }

    private class StopPlayCallback : OperationDelegateCallBack {
        override fun onSuccess(sessionId: Int, requestId: Int, data: String?) {}

        override fun onFailure(sessionId: Int, requestId: Int, errCode: Int) {}

    }

    private class PausePlayCallback : OperationDelegateCallBack {
        override fun onSuccess(sessionId: Int, requestId: Int, data: String?) {
        }

        override fun onFailure(sessionId: Int, requestId: Int, errCode: Int) {
        }

    }

    /**
     * loadSuccess is null when no presenter is set.
     */
    fun interface VideoLoadListener{
        fun onVideoLoaded(loadSuccess:Boolean?, bean: MediaContentBean?)
    }

    companion object {

        /**
         * Values are passed as is to OnLocalAlbumVideoViewListener.
         */
        const val STATE_PAUSE = 2

        /**
         * 正在播放
         */
        const val STATE_PLAYING = 1

        /**
         * 开始回放某一个文件
         */
        const val STATE_SEEK_PLAYING = 4

        /**
         * 恢复回放数据之前暂停的文件
         */
        const val STATE_RESUME_PLAYING = 4

        /**
         * 回放完成状态
         */
        const val STATE_COMPLETE = 3

        private const val TAG = "LocalAlbumCameraView"
    }

    /**
     * Called from setPlayStatus, including from inside presenter callbacks.
     */
    fun interface OnLocalAlbumVideoViewListener{
        fun onPlayStatusChanged(playStatus:Int)
    }
}
