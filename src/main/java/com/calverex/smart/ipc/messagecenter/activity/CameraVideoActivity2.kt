/*
 * Plays the video attached to a camera message, passing playback, seeking, mute, speed, share and
 * download to a CameraVideoPlayerPresenter and updating the player panel from the presenter's view
 * callbacks. onCreate reads the intent and JSON extras first, builds the presenter from them, then
 * wires panel listeners that depend on that presenter, then sets up the smart image quality entry.
 * Playback state comes back through onVideoPlayStateChanged and updateVideoFrameInfo, which
 * re-enable the controls that startPlayback and seek handling disable. The muted, isPlayingOnPause
 * and cloudGenerating flags carry state between the lifecycle callbacks and the play path.
 */
package com.calverex.smart.ipc.messagecenter.activity

import android.content.res.Configuration
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.alibaba.fastjson.JSON
import com.calverex.sdk.os.ThingOSDevice
import com.calverex.smart.android.camera.sdk.ThingIPCSdk
import com.calverex.smart.android.camera.sdk.bean.CloudStatusBean
import com.calverex.smart.api.router.UrlBuilder
import com.calverex.smart.api.router.UrlRouter
import com.calverex.smart.api.service.MicroServiceManager
import com.calverex.smart.camera.camerasdk.thingplayer.callback.IRegistorIOTCListener
import com.calverex.smart.camera.devicecontrol.mode.CameraFlipMode
import com.calverex.smart.camera.middleware.widget.AbsVideoViewCallback
import com.calverex.smart.camera.panelimpl.dialog.utils.CameraDialogUtil
import com.calverex.smart.camera.uiview.smartquality.SmartImageQualityUiController
import com.calverex.smart.camera.uiview.smartquality.SmartImageQualityViewAssist
import com.calverex.smart.camera.utils.L
import com.calverex.smart.camera.utils.RXClickUtils
import com.calverex.smart.camera.utils.SmartImageQualityPreviewStateTracker
import com.calverex.smart.ipc.camera.ttt.cameramanager.SmartImageQualityScene
import com.calverex.smart.ipc.camera.ttt.cameramanager.SmartImageQualityTTTStore
import com.calverex.smart.ipc.camera.ui.R
import com.calverex.smart.ipc.camera.ui.databinding.CameraIncludeVideoPanelNewBinding
import com.calverex.smart.ipc.messagecenter.FlipUtils
import com.calverex.smart.ipc.messagecenter.activity.assist.CameraVideoSpeedAssist
import com.calverex.smart.ipc.messagecenter.helper.ScreenChangeHelper
import com.calverex.smart.ipc.messagecenter.presenter.CameraVideoPlayerPresenter
import com.calverex.smart.ipc.camera.panel.ui.storage.utils.ThingConfigUtils
import com.calverex.smart.ipc.messagecenter.videoplayer.EnhancedVideoPlayerController
import com.calverex.smart.ipc.messagecenter.videoplayer.VideoPlayerController
import com.calverex.smart.ipc.messagecenter.view.ICameraVideoPlayView
import com.calverex.smart.ipc.panel.api.AbsCameraFloatWindowService
import com.calverex.smart.ipc.panel.api.base.utils.LargeScreenUtil
import com.calverex.smart.ipc.panel.api.dialog.DialogBuilder
import com.calverex.smart.ipc.panel.api.dialog.IProgressDialog
import com.calverex.smart.ipc.panel.api.recognition.bean.RecognitionServiceEnum
import com.calverex.smart.sdk.bean.DeviceBean

class CameraVideoActivity2 :
    BaseCameraMediaActivity2(),
    View.OnClickListener,
    EnhancedVideoPlayerController.MediaPlayerControlImpl,
    ICameraVideoPlayView {
    private lateinit var videoBinding: CameraIncludeVideoPanelNewBinding
    private var progressDialog: IProgressDialog? = null
    /**
     * When false, setupImageQuality hides the image quality entry and creates no assist, so every
     * later imageQualityAssist call does nothing.
     */
    private var showImageQuality = true
    private var imageQualityAssist: SmartImageQualityViewAssist? = null

    /**
     * Set while an animation started by playAnimation runs; playAnimation ignores new requests
     * until onAnimationEnd clears it.
     */
    private var animating = false
    private var floatWindowService: AbsCameraFloatWindowService? = null
    private var screenChangeHelper: ScreenChangeHelper? = null

    /**
     * Local copy of the mute choice, passed to every play and resume call so a restarted or
     * resumed stream keeps it.
     */
    private var muted = false
    /**
     * Set by onPause only when the presenter was playing, so onResume resumes only streams that
     * were running when the page left the foreground.
     */
    private var isPlayingOnPause = false
    /**
     * Total length fed to the progress bar and time text; it starts from the "playDuration" extra
     * and is replaced by the "duration" value of each frame info update.
     */
    private var videoDuration = 0
    private var speedAssist: CameraVideoSpeedAssist? = null
    private var birdName: String? = ""

    private var supportMultiFragments = false
    /**
     * Handed to the presenter once in initPresenter; later changes are not forwarded.
     */
    private var prefixTime: Long? = 0L
    /**
     * Start offset in seconds, used as the play position for multi-fragment playback.
     */
    private var eventTime: Long = 0L
    private var homeId: String = ""
    /**
     * Once isRecentMessage sets it, startPlayback returns early; nothing in this class clears it.
     */
    private var cloudGenerating = false

    private var presenter: CameraVideoPlayerPresenter? = null

    companion object {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        videoBinding = binding.layoutVideoPanel
        videoBinding.root.visibility = View.VISIBLE

        screenChangeHelper = ScreenChangeHelper(this)

        // Extras must be parsed before initPresenter, which hands supportMultiFragments,
        // prefixTime and homeId to the presenter. The presenter must exist before
        // bindPanelListeners, which reads its sdkProvider and play speed. The image quality assist
        // must exist before bindImageQualityVideo binds the cloud video to it.
        parseIntentExtras()
        initPresenter()
        bindPanelListeners()
        setupImageQuality()
        bindImageQualityVideo()
        // Closes the floating camera window, if that service is registered.
        getCameraFloatWindowService()?.closeFloatWindow()
    }

    fun parseIntentExtras() {
        videoBinding.playerController.setPlayClickListener(this)
        videoBinding.imageView.setOnClickListener(this)
        videoDuration = intent.getIntExtra("playDuration", 0)
        showImageQuality = intent.getBooleanExtra("showImageQuality", true)
        // The plain extras are read first; the "message_media_extend" JSON below overrides any of
        // them that it contains.
        if (intent.extras?.containsKey("prefix") == true) {
            // "prefix" and "eventTime" arrive as decimal strings; a non-numeric value makes toLong
            // throw.
            prefixTime = intent.getStringExtra("prefix")!!.toLong()
        }
        if (intent.extras?.containsKey("eventTime") == true) {
            eventTime = intent.getStringExtra("eventTime")!!.toLong()
            // values beyond the Int range are taken as milliseconds
            if (eventTime > Int.MAX_VALUE) {
                // Example: 3000000000 exceeds 2147483647 and becomes 3000000.
                eventTime /= 1000
            }
        }
        if (intent.extras?.containsKey("supportMultiFragments") == true) {
            supportMultiFragments =
                TextUtils.equals("true", intent.getStringExtra("supportMultiFragments"))
        }
        birdName = intent.getStringExtra("birdName")

        if (intent.extras?.containsKey("homeId") == true) {
            homeId = intent.getStringExtra("homeId") ?: ""
        }
        val bundleJson = intent.getStringExtra("message_media_extend")

        if (bundleJson != null) {
            JSON.parseObject(bundleJson)?.let {
                if (it.containsKey("supportMultiFragments")) {
                    supportMultiFragments = it.getBooleanValue("supportMultiFragments")
                }
                if (it.containsKey("prefixTime")) {
                    prefixTime = it.getLongValue("prefixTime")
                }
                if (it.containsKey("eventTime")) {
                    // The JSON eventTime is used as given, without the millisecond check applied
                    // to the extra above.
                    eventTime = it.getLongValue("eventTime")
                }
                if (it.containsKey("birdName")) {
                    birdName = it.getString("birdName")
                }
                if (it.containsKey("homeId")) {
                    // A zero, missing or non-numeric homeId leaves the value from the extras in
                    // place; otherwise 42 becomes "42".
                    val homeIdLong = it.getLongValue("homeId")
                    if (homeIdLong != 0L) homeId = homeIdLong.toString()
                }
            }
        }
    }

    private fun initPresenter() {
        // The device id comes from "extra_camera_uuid" and falls back to "devId" when that is null
        // or empty; an id that is still null reaches the presenter as an empty string.
        mDevId = intent.getStringExtra("extra_camera_uuid")
        if (TextUtils.isEmpty(mDevId)) {
            mDevId = intent.getStringExtra("devId")
        }
        presenter = CameraVideoPlayerPresenter(this, mDevId ?: "", this)
        presenter?.setSupportMultiFragments(supportMultiFragments)
        presenter?.setPrefixTime(prefixTime)
        presenter?.setHomeId(homeId)
        presenter?.initCloudVideo(mDevId)
        presenter?.loadDeviceInfo(mDevId)
    }

    private fun bindPanelListeners() {
        videoBinding.playerController.setMediaControl(this)
        videoBinding.cameraView.setViewCallback(viewCallback)

        // Rotated flip modes need the full parent height; see applyFlipLayout.
        applyFlipLayout(videoBinding.relativeLayout)

        presenter?.let {
            // The video view is created from the presenter's SDK provider, and
            // viewCallback.onCreated later passes the resulting listener back to the presenter.
            videoBinding.cameraView.createVideoView(it.sdkProvider)
        }

        val showShare = intent.getBooleanExtra("showShare", true)

        binding.ivShare.visibility = if (showShare) View.VISIBLE else View.GONE
        binding.ivShare.setOnClickListener {
            // Share and download read videoUrl and videoKey when clicked, so they use whatever
            // values are stored at that moment.
            presenter?.shareVideo(videoUrl, videoKey)
        }

        binding.ivDownload.visibility = View.VISIBLE
        binding.ivDownload.setOnClickListener {
            presenter?.downloadVideo(videoUrl, videoKey)
        }

        updateFullScreenUi()
        videoBinding.playerController.setFullScreenClickListener {
            // A null helper counts as landscape, so the tap then calls switchToPortrait.
            val isPortrait = screenChangeHelper?.isPortrait() == true
            if (isPortrait) {
                switchToLandscape()
            } else {
                switchToPortrait()
            }
        }
        if (LargeScreenUtil.isPad()) {
            videoBinding.playerController.fullScreenView.visibility = View.GONE
        }

        updateMuteIcon(presenter?.isMuted())
        videoBinding.playerController.setMuteClickListener {
            // The presenter's state decides which way the toggle goes, and muted mirrors it for
            // later play and resume calls.
            if (presenter?.isMuted() == true) {
                presenter?.unmute()
                muted = false
            } else {
                presenter?.mute()
                muted = true
            }
        }

        setBottomBarVisibility(View.VISIBLE)

        videoBinding.titleText.setOnClickListener {
            // Without a cloud status the tap only shows a toast. Otherwise the cloud helper opens
            // cloud playback at the message date, which is read as a Long extra and narrowed to
            // Int.
            if (cloudStatus == null) {
                showToast(R.string.ld)
                return@setOnClickListener
            }
            val messageTime = intent.getLongExtra("message_media_date", 0L)
            cloudHelper?.playCloudVideo(this@CameraVideoActivity2, mDevId, cloudStatus, messageTime.toInt())
        }
        videoBinding.bottomLayout.setOnClickListener {
        }
        videoBinding.timeText.setOnClickListener {
            // Tapping the time text cancels an ongoing download and hides its panel.
            presenter?.cancelDownload()
            hideDownloadProgress()
        }
        (videoBinding.playerController.speedView as TextView).text =
            (presenter!!.getPlaySpeed().toString() + "X")

        // The speed label shows the presenter's speed followed by "X", for example "2X". The speed
        // assist is created on the first tap and reused after that. Its callback applies the
        // chosen speed, updates the label, keeps mute usable only at 1x and tells the image
        // quality assist that playback is blocked at any other speed.
        videoBinding.playerController.speedView.setOnClickListener {
            if (null == speedAssist) {
                speedAssist = CameraVideoSpeedAssist(this@CameraVideoActivity2) { speed ->
                    presenter?.setPlaySpeed(speed.toInt())
                    (videoBinding.playerController.speedView as TextView).setText((speedAssist!!.getSpeed().toString() + "X"))

                    // Example: choosing 2 disables and dims the mute button and reports blocked =
                    // true; choosing 1 re-enables mute and reports false.
                    setViewEnabled(videoBinding.playerController.muteView, speed.toInt() == 1)
                    imageQualityAssist?.onPlaybackSpeedBlockedChanged(speed.toInt() != 1)
                }
            }
            // Portrait and landscape use separate panels, and repeated taps toggle each one
            // between shown and hidden; the portrait panel receives the current speed.
            if (screenChangeHelper?.isPortrait() == true) {
                if (speedAssist?.isPortraitPanelShowing() != true) {
                    speedAssist?.showPortraitPanel(presenter!!.getPlaySpeed())
                } else {
                    speedAssist?.hidePortraitPanel()
                }

            } else {
                if (speedAssist?.isLandscapePanelShowing() != true) {
                    speedAssist?.showLandscapePanel()
                } else {
                    speedAssist?.hideLandscapePanel()
                }
            }
        }
        videoBinding.birdAgent.agentButton.setOnClickListener {
            // Unless recognition is RUNNING, onRecognitionNotRunning handles the tap; otherwise
            // the mini app route opens with the bird name and device id as extras.
            if (recognitionState !== RecognitionServiceEnum.RUNNING) {
                onRecognitionNotRunning()
            } else {
                val bundle = Bundle()
                bundle.putString("url", "godzilla://YOUR_MINI_APP_ID/pages/home/index")
                bundle.putString("birdName", birdName)
                bundle.putString("deviceId", mDevId)
                val uri = UrlBuilder(this@CameraVideoActivity2, "miniApp")
                    .putExtras(bundle)
                UrlRouter.execute(uri)
            }
        }
    }

    private fun getCameraFloatWindowService(): AbsCameraFloatWindowService? {
        // The service is looked up once and cached; if none is registered, the lookup repeats on
        // each call and null is returned.
        if (null == floatWindowService) {
            floatWindowService =
                MicroServiceManager.getInstance()
                    .findServiceByName(AbsCameraFloatWindowService::class.java.name) as AbsCameraFloatWindowService?
        }
        return floatWindowService
    }

    override fun onResume() {
        super.onResume()
        presenter?.onResume()
        // Only a stream that was playing when the page paused is resumed, with the saved mute
        // choice.
        if (isPlayingOnPause) {
            presenter?.resume(muted)
            isPlayingOnPause = false
        }
        screenChangeHelper?.onResume()
        onPageResume()
    }

    override fun onPause() {
        super.onPause()
        presenter?.onPause()
        // A playing stream is paused here and flagged so that onResume resumes it.
        if (presenter?.isPlaying()!!) {
            isPlayingOnPause = true
            presenter?.pause()
        }
        screenChangeHelper?.onPause()
        onPagePause()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Playback is stopped before the presenter is torn down.
        presenter?.stopPlay()
        presenter?.onDestroy()
    }

    override fun onClick(v: View?) {
        // Both the player's play button and the thumbnail image route here; parseIntentExtras
        // registers both.
        onPlayPauseClick()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        screenChangeHelper?.onConfigurationChanged(newConfig)
        // The full-screen icon and the portrait-only views are refreshed after rotation.
        updateFullScreenUi()
    }

    override fun onPlayerUrlChanged(url: String?) {
        presenter?.updatePlayUrl(url)
    }

    override fun onMuteChanged(playState: Boolean) {
        updateMuteIcon(playState)
    }

    override fun onVideoProgressState(state: VideoPlayerController.VideoProgressState?, progress:  Int) {
        // A START state pauses a playing stream and shows loading; an END state restarts playback
        // at the chosen position.
        if (state == VideoPlayerController.VideoProgressState.START) {
            if (presenter?.isPlaying()!!) {
                presenter?.pause()
            }
            videoBinding.loadingImage.setState(1, getString(R.string.Da))
        } else if (state == VideoPlayerController.VideoProgressState.END) {
            setViewEnabled(videoBinding.playerController.playView, false)
            setViewEnabled(videoBinding.playerController.speedView, false)
            // progress is in milliseconds and play takes seconds, so 15500 ms restarts at second
            // 15, while the time text gets the full 15500. Play and speed stay disabled until
            // onVideoPlayStateChanged reports PLAY.
            presenter?.play(videoUrl, progress / 1000, videoKey, muted)
            presenter?.onSeekFinished()
            videoBinding.playerController.updateTimeText(progress, videoDuration)
        }
    }


    private val viewCallback: AbsVideoViewCallback = object : AbsVideoViewCallback() {
        override fun onCreated(registorIOTCListener: Any?) {
            // The listener created with the video view is passed to the presenter as an
            // IRegistorIOTCListener.
            presenter?.bindVideoView(registorIOTCListener as IRegistorIOTCListener?)
        }

        override fun videoViewClick() {
            super.videoViewClick()
            // Tapping the video shows or hides the overlay controls.
            toggleControlsVisibility()
        }
    }

    /**
     * The target visibility is applied only in onAnimationEnd, so a view keeps its old visibility
     * while it animates; a call with a null view, or made while another animation runs, does
     * nothing.
     */
    private fun playAnimation(view: View?, visibility: Int, aniResId: Int) {
        val anim = AnimationUtils.loadAnimation(this, aniResId)
        anim.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {
                animating = true
            }

            override fun onAnimationEnd(animation: Animation) {
                view?.visibility = visibility
                animating = false
                anim.cancel()
                view?.clearAnimation()
            }

            override fun onAnimationRepeat(animation: Animation) {}
        })
        if (!animating && view != null) {
            view.startAnimation(anim)
        }
    }

    fun setupImageQuality() {
        // Returns early when the layout has no image quality entry view.
        val entryView = videoBinding.playerController.smartImageQualityView ?: return
        if (!showImageQuality) {
            entryView.visibility = View.GONE
            return
        }
        entryView.visibility = View.VISIBLE
        val uiController: SmartImageQualityUiController = SmartImageQualityUiController()
        imageQualityAssist = SmartImageQualityViewAssist()
        val deviceBean: DeviceBean? = ThingOSDevice.getDeviceBean(mDevId)
        // An unknown device counts as not virtual.
        val isVirtual = deviceBean?.isVirtual ?: false
        imageQualityAssist?.attach(
            entryView,
            uiController,
            mDevId ?: "",
            SmartImageQualityScene.IN_MESSAGE,
            this,
            isVirtual
        )
        // Purchase state is fetched only for a real device with a non-empty id, and the result is
        // posted to the UI thread before the assist is updated.
        if (!isVirtual && mDevId?.isNotEmpty() == true) {
            SmartImageQualityTTTStore(mDevId!!, SmartImageQualityScene.IN_MESSAGE).fetchState(
                object :
                    SmartImageQualityTTTStore.SmartImageQualityStateListener {
                    override fun onSuccess(state: SmartImageQualityTTTStore.SmartImageQualityState) {
                        runOnUiThread {
                            imageQualityAssist?.updatePurchaseStatus(state.purchased)
                        }
                    }
                }
            )
        }
    }

    fun bindImageQualityVideo() {
        // Binds the presenter's cloud video, if there is one, to the image quality assist; nothing
        // happens when showImageQuality prevented the assist from being created.
        presenter?.getCloudVideo()?.let {
            imageQualityAssist?.bindCloudVideo(it)
        }
    }

    /**
     * Share and download are always enabled or disabled together; null counts as false in
     * setViewEnabled.
     */
    fun setControlsEnabled(enable: Boolean?) {
        setViewEnabled(binding.ivShare, enable)
        setViewEnabled(binding.ivDownload, enable)
    }

    fun setViewEnabled(view: View?, enable: Boolean?) {
        // Any value other than true, including null, disables the view and dims it to half
        // opacity.
        if (enable == true) {
            view?.isEnabled = true
            view?.alpha = 1.0f
        } else {
            view?.isEnabled = false
            view?.alpha = 0.5f
        }
    }

    override fun showProgressDialog() {
        // A dialog that is already showing is kept, so repeated calls do not stack dialogs.
        if (progressDialog != null && progressDialog!!.isShowing) {
            return
        }
        progressDialog =
            CameraDialogUtil.getDialogFactory()
                .getProgressDialog(
                    this,
                    getString(R.string.d),
                    false,
                    false,
                    false
                ) { dialog, type ->
                    if (type == DialogBuilder.CLICK.TYPE_CANCEL) {
                        // Cancelling stops the presenter's task; the listener returns true for
                        // every click type.
                        presenter?.cancelProgressTask()
                    }
                    true
                }
        progressDialog?.show()
    }

    override fun dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog!!.dismiss()
            progressDialog = null
        }
    }

    override fun setDialogProgress(pos: Int) {
        progressDialog?.setProgress(pos, "")
    }

    fun onPlayPauseClick() {
        if (presenter?.isPlaying()!!) {
            presenter?.pause()
        } else {
            if (presenter?.isStopped()!!) {
                startPlayback()
            } else {
                presenter?.resume(muted)
            }
        }
    }

    override fun showDownloadPanel() {
        // If the panel is already showing, its current percentage is kept; otherwise it opens at
        // 0%.
        if (videoBinding.leftLayout.visibility == View.VISIBLE) {
            return
        }
        showDownloadProgress(0)
        videoBinding.leftLayout.visibility = View.VISIBLE
    }

    override fun showDownloadProgress(pos: Int) {
        // Example: pos 45 shows the label text followed by ": 45%".
        val format = getString(R.string.p2) + ": " + pos + "%"
        videoBinding.dateText.text = format
    }

    override fun hideDownloadProgress() {
        videoBinding.leftLayout.visibility = View.GONE
    }

    override fun showErrorPanel() {
        // For a message from the last two minutes the error panel is skipped, and isRecentMessage
        // switches the screen into its cloud-generating state instead.
        if (isRecentMessage()) {
            return
        }
        videoBinding.loadingImage.setErrorState(
            getString(R.string.Ea),
            getString(R.string.a6)
        )
        // Tapping the retry view inside the error panel restarts playback.
        RXClickUtils.bindClick(
            videoBinding.loadingImage
                .getChildView(R.id.dd)
        ) { v: View? -> startPlayback() }
        setControlsEnabled(false)
    }

    override fun startPlayback() {
        // While cloudGenerating is set, no playback starts and the controls are left as they are.
        if (cloudGenerating) {
            L.d("CameraPhotoActivity", "wait to cloud generate video")
            return
        }
        // Multi-fragment playback needs only the key and starts at eventTime seconds; single-file
        // playback needs both videoUrl and videoKey and starts at 0.
        if (supportMultiFragments && !TextUtils.isEmpty(videoKey)) {
            videoBinding.loadingImage.setState(1, getString(R.string.Da))
            presenter?.play(null, eventTime.toInt(), videoKey, muted)
        } else if (!TextUtils.isEmpty(videoUrl) && !TextUtils.isEmpty(videoKey)) {
            videoBinding.loadingImage.setState(1, getString(R.string.Da))
            presenter?.play(videoUrl, 0, videoKey, muted)
        }
        // The thumbnail is hidden, and play, mute and speed stay disabled until
        // onVideoPlayStateChanged reports PLAY or RESUME.
        videoBinding.imageView.visibility = View.GONE
        setViewEnabled(videoBinding.playerController.playView, false)
        setViewEnabled(videoBinding.playerController.muteView, false)
        setViewEnabled(videoBinding.playerController.speedView, false)
    }

    override fun resetPlaybackUi() {
        // The image quality tracker is told that the preview stopped, and the controller returns
        // to its start state: play icon, thumbnail shown, progress 0 of videoDuration.
        SmartImageQualityPreviewStateTracker.updatePreviewState(
            mDevId,
            SmartImageQualityScene.IN_MESSAGE.key,
            false
        )
        videoBinding.playerController.reset()
        (videoBinding.playerController.playView as ImageView).setImageDrawable(
            ContextCompat.getDrawable(this, R.drawable.d0)
        )
        videoBinding.imageView.visibility = View.VISIBLE
        setViewEnabled(videoBinding.playerController.muteView, false)
        setViewEnabled(videoBinding.playerController.speedView, false)
        videoBinding.playerController.setProgress(0, videoDuration)
        videoBinding.playerController.updateTimeText(0, videoDuration)
    }

    override fun updateVideoFrameInfo(videoFrameInfo: Map<String, Long>?) {
        if (videoFrameInfo == null) {
            return
        }
        try {
            // Both keys must be present. A missing key throws at !!, and the exception is caught
            // and printed; if only progress is missing, videoDuration already holds the new value.
            videoDuration = videoFrameInfo["duration"]!!.toInt()
            val progress = videoFrameInfo["progress"]!!.toInt()
            videoBinding.playerController.setProgressMax(videoDuration)
            videoBinding.playerController.setProgress(progress, 0)
            videoBinding.playerController.updateTimeText(progress, videoDuration)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onVideoPlayStateChanged(playState: VideoPlayerController.VideoPlayState?) {
        // Only PLAY and RESUME count as previewing for the image quality tracker.
        val isPlaying = playState == VideoPlayerController.VideoPlayState.PLAY || playState == VideoPlayerController.VideoPlayState.RESUME
        SmartImageQualityPreviewStateTracker.updatePreviewState(
            mDevId,
            SmartImageQualityScene.IN_MESSAGE.key,
            isPlaying
        )
        // Only PLAY re-enables the play button that startPlayback and a seek END disabled; RESUME
        // leaves it as it was.
        if (playState === VideoPlayerController.VideoPlayState.PLAY) {
            setViewEnabled(videoBinding.playerController.playView, true)
        }
        if (playState === VideoPlayerController.VideoPlayState.PLAY
        ) {
            (videoBinding.playerController.playView as ImageView).setImageDrawable(
                ContextCompat.getDrawable(this, R.drawable.c0)
            )
            // The loading indicator is cleared on PLAY, and mute is usable only at speed 1.
            videoBinding.loadingImage.setState(2, null)
            setViewEnabled(videoBinding.playerController.muteView, presenter?.getPlaySpeed() == 1)
            setViewEnabled(videoBinding.playerController.speedView, true)
        } else if (playState === VideoPlayerController.VideoPlayState.RESUME) {
            (videoBinding.playerController.playView as ImageView).setImageDrawable(
                ContextCompat.getDrawable(this, R.drawable.c0)
            )
            setViewEnabled(videoBinding.playerController.muteView, presenter?.getPlaySpeed() == 1)
            setViewEnabled(videoBinding.playerController.speedView, true)
        } else {
            (videoBinding.playerController.playView as ImageView).setImageDrawable(
                ContextCompat.getDrawable(this, R.drawable.d0)
            )
            // Any other state, including null, shows the play icon and disables mute and speed.
            setViewEnabled(videoBinding.playerController.muteView, false)
            setViewEnabled(videoBinding.playerController.speedView, false)
        }

        // The thumbnail is shown only for PAUSE; share and download become usable after every
        // state change.
        videoBinding.imageView.visibility =
            if (playState === VideoPlayerController.VideoPlayState.PAUSE) View.VISIBLE else View.GONE
        setControlsEnabled(true)
    }

    override fun setCloudBarVisible(visiable: Boolean) {
        if (visiable) {
            videoBinding.birdAgent.agentButton.setVisibility(View.VISIBLE)
        } else {
            videoBinding.birdAgent.agentButton.setVisibility(View.GONE)
        }
    }

    override fun updateCloudStatus(bean: CloudStatusBean?) {
        // The title text shows the cloud status through bindCloudStatus.
        bindCloudStatus(videoBinding.titleText, bean)
    }

    override fun checkDevId() {

    }

    override fun setVideoKey(key: String?) {
        // The key is stored for play, share and download; startPlayback needs it to be non-empty.
        videoKey = key
    }

    override fun switchToPortrait() {
        super.switchToPortrait()
        // The landscape speed panel is closed when the screen returns to portrait.
        if (speedAssist?.isLandscapePanelShowing() == true) {
            speedAssist?.hideLandscapePanel()
        }
    }

    override fun handleBackPress(): Boolean {
        // In landscape, back first returns to portrait and consumes the press; a null helper falls
        // through to the default handling, because null is not false.
        if (screenChangeHelper?.isPortrait() == false) {
            switchToPortrait()
            return true
        }
        return super.handleBackPress()
    }

    override fun onBackPressed() {
        // The same landscape-first rule applies to this back path.
        if (screenChangeHelper?.isPortrait() == false) {
            switchToPortrait()
            return
        }
        super.onBackPressed()
    }

    fun isCloudStorageSupported(): Boolean {
        val cloudPanelService = ThingIPCSdk.getCloud()
        // A null cloud service counts as unsupported.
        return cloudPanelService?.isSupportCloudStorage(mDevId) ?: false
    }

    fun canShowCloudControls(): Boolean {
        return ThingConfigUtils.isCloudEnabled() && isCloudStorageSupported()
    }

    fun toggleControlsVisibility() {
        val isPortrait = screenChangeHelper?.isPortrait()
        // The current topLayout visibility decides whether controls hide or show. The title text
        // and bird agent animate only in portrait; the title text also requires
        // canShowCloudControls, and the agent requires birdAgentEnabled.
        if (videoBinding.topLayout.visibility == View.VISIBLE) {
            playAnimation(binding.toolbar, View.GONE, R.anim.m)
            if (isPortrait == true) {
                if (canShowCloudControls()) {
                    playAnimation(videoBinding.titleText, View.GONE, R.anim.h)
                }
                if (birdAgentEnabled) {
                    playAnimation(videoBinding.birdAgent.agentButton, View.INVISIBLE, R.anim.h)
                }
            }
            // topLayout hides as INVISIBLE, so it keeps its space, while the toolbar goes GONE.
            playAnimation(videoBinding.topLayout, View.INVISIBLE, R.anim.h)
        } else {
            playAnimation(binding.toolbar, View.VISIBLE, R.anim.g)
            if (isPortrait == true) {
                if (canShowCloudControls()) {
                    playAnimation(videoBinding.titleText, View.VISIBLE, R.anim.a)
                }
                if (birdAgentEnabled) {
                    playAnimation(videoBinding.birdAgent.agentButton, View.VISIBLE, R.anim.a)
                }
            }
            playAnimation(videoBinding.topLayout, View.VISIBLE, R.anim.a)
        }
    }

    private fun setBottomBarVisibility(visiable: Int) {
        // With the cloud disabled or unsupported, the title text stays GONE whatever visibility is
        // requested.
        if (!canShowCloudControls()) {
            videoBinding.titleText.visibility = View.GONE
            return
        }
        videoBinding.titleText.visibility = visiable
    }

    fun updateFullScreenUi() {
        val isPortrait = screenChangeHelper?.isPortrait() == true
        if (isPortrait) {
            (videoBinding.playerController.fullScreenView as ImageView).setImageDrawable(
                ContextCompat.getDrawable(
                    this,
                    R.drawable.i0
                )
            )
            // In portrait, the title text is restored only when the top controls are visible and
            // the cloud is not hidden for this device.
            if (videoBinding.topLayout.visibility == View.VISIBLE) {
                if (!isCloudHidden(mDevId)) {
                    setBottomBarVisibility(View.VISIBLE)
                } else {
                    setBottomBarVisibility(View.GONE)
                }
            }
            binding.portraitTopView.visibility = View.VISIBLE
            binding.portraitBottomView.visibility = View.VISIBLE
            if (birdAgentEnabled) {
                videoBinding.birdAgent.agentButton.visibility = View.VISIBLE
            }
        } else {
            (videoBinding.playerController.fullScreenView as ImageView).setImageDrawable(
                ContextCompat.getDrawable(
                    this,
                    R.drawable.h0
                )
            )
            // Landscape hides the title text, the portrait-only views and the bird agent.
            setBottomBarVisibility(View.GONE)
            binding.portraitTopView.visibility = View.GONE
            binding.portraitBottomView.visibility = View.GONE
            if (birdAgentEnabled) {
                videoBinding.birdAgent.agentButton.visibility = View.GONE
            }
        }
    }

    fun updateMuteIcon(playState: Boolean?) {
        // null and false show the same icon.
        if (playState == true) {
            (videoBinding.playerController.muteView as ImageView).setImageDrawable(
                ContextCompat.getDrawable(
                    this,
                    R.drawable.o0
                )
            )
        } else {
            (videoBinding.playerController.muteView as ImageView).setImageDrawable(
                ContextCompat.getDrawable(
                    this,
                    R.drawable.m0
                )
            )
        }
    }

    // a message from the last two minutes may still have its video generated in the cloud
    fun isRecentMessage(): Boolean {
        // messageTime is in seconds and 0 means no date. Example: a message at 1000 s is 1000000
        // ms; at a clock of 1090000 ms the gap is 90000 ms, which is within 120000, so the message
        // is recent.
        val messageTime = intent.getLongExtra("message_media_date", 0L)
        if (messageTime.toInt() == 0) {
            return false
        } else {
            if (System.currentTimeMillis() - messageTime * 1000 <= 120000L) {
                // Besides returning true, this blocks startPlayback, disables share and download,
                // shows the bottom layout and hides the top controls.
                cloudGenerating = true
                setControlsEnabled(false)
                videoBinding.bottomLayout.visibility = View.VISIBLE
                playAnimation(videoBinding.topLayout, View.INVISIBLE, R.anim.h)
                return true
            }
        }
        return false
    }

    fun applyFlipLayout(view: View) {
        var flipMode = intent.getStringExtra("ipc_player_flip")
        // When useDeviceFlip is set, the device's own flip setting replaces the intent's
        // "ipc_player_flip" value.
        if (useDeviceFlip) {
            flipMode= FlipUtils.getFlipMode(mDevId).dpValue
        }

        // Only 90 and 270 degree rotations stretch the view to full parent height, and other modes
        // leave its params unchanged. The view's params must be ConstraintLayout params, or the
        // cast throws.
        if (CameraFlipMode.ROTATE90.dpValue == flipMode ||
            CameraFlipMode.ROTATE270.dpValue == flipMode
        ) {
            val params = view.layoutParams as ConstraintLayout.LayoutParams
            params.height = ViewGroup.LayoutParams.MATCH_PARENT
            view.layoutParams = params
        }
    }

}
