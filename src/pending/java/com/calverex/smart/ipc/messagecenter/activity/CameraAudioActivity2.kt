/*
 * Audio playback screen for a message, built on BaseCameraMediaActivity2. It shows the detail
 * volume icon as a play/pause toggle and uses the new audio panel's control for progress and
 * seeking. A CameraAudioPresenter created in onCreate from the inherited playUrl, encryptKey and
 * mDevId does the playback. The activity forwards clicks, seeks and lifecycle events to the
 * presenter, and renders the icon and progress it reports back.
 */
package com.calverex.smart.ipc.messagecenter.activity

import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import com.calverex.smart.android.camera.sdk.bean.CloudStatusBean
import com.calverex.smart.ipc.camera.ui.R
import com.calverex.smart.ipc.camera.ui.databinding.CameraActivityAudioPanelNewBinding
import com.calverex.smart.ipc.messagecenter.presenter.CameraAudioPresenter
import com.calverex.smart.ipc.messagecenter.videoplayer.VideoPlayerController
import com.calverex.smart.ipc.messagecenter.view.ICameraAudioView

/**
 * Message audio player activity
 */
class CameraAudioActivity2 : BaseCameraMediaActivity2(), ICameraAudioView, VideoPlayerController.MediaPlayerControlImpl, View.OnClickListener {
    /**
     * Null until initPresenter runs, so forwarded calls before then are dropped.
     */
    var mPresenter: CameraAudioPresenter? = null
    lateinit var audioBinding: CameraActivityAudioPanelNewBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        audioBinding = binding.messageAudioPanel
        // The panel is wired before the presenter exists, so a click arriving in between hits a
        // null mPresenter and does nothing.
        setupAudioPanel()
        initPresenter()
    }

    private fun initPresenter() {
        // also stores the presenter in mPresenter, and setDevId is then called on that same
        // instance.
        CameraAudioPresenter(this, "", this, playUrl, encryptKey).also {
            mPresenter = it
        }.setDevId(mDevId)
    }

    override fun showPlayIcon() {
        binding.messageDetailVolume.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.camera_icon_play))
    }

    override fun selectItem(id: String) {
        mPresenter?.selectItems(listOf(id))
    }

    override fun showPauseIcon() {
        binding.messageDetailVolume.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.camera_icon_pause))
    }

    /**
     * The body is empty, so cloud status changes have no effect on this screen.
     */
    override fun onCloudStatusChanged(bean: CloudStatusBean?) {
    }

    override fun onClick(v: View?) {
        mPresenter?.togglePlay(playUrl, encryptKey)
    }

    override fun onDestroy() {
        mPresenter?.onDestroy()
        super.onDestroy()
    }

    override fun onPause() {
        // The presenter pauses before super.onPause and resumes after super.onResume.
        mPresenter?.onPause()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        mPresenter?.onResume()
    }

    fun setupAudioPanel() {
        binding.messageDetailVolume.visibility = View.VISIBLE
        binding.messageDetailVolume.setOnClickListener(this)
        audioBinding.root.visibility = View.VISIBLE
        audioBinding.messageDetailControl.setMediaControl(this)
    }

    override fun updateProgress(videoFrameInfo: Map<String, Long>) {
        try {
            // A missing duration or progress key throws inside the try, leaving the control
            // unchanged. Values are narrowed from Long with toInt.
            val duration = videoFrameInfo.get("duration")?.toInt() ?: error("")
            val progress = videoFrameInfo.get("progress")?.toInt() ?: error("")
            audioBinding.messageDetailControl.setProgressMax(duration)
            audioBinding.messageDetailControl.setProgress(progress, 0)
            audioBinding.messageDetailControl.updateTime(progress, duration)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onProgressStateChanged(state: VideoPlayerController.VideoProgressState?, progress: Int) {
        // Every state except START seeks to the reported progress.
        if (state != VideoPlayerController.VideoProgressState.START) {
            mPresenter?.seekTo(progress)
        }
    }
}
