/*
 * Audio playback screen for a message. On top of the inherited media layout, it shows a volume
 * icon that toggles playback and an audio control panel for progress and seeking. All playback
 * work goes through a CameraAudioPresenter built in onCreate from the inherited playUrl and
 * encryptKey. The activity forwards clicks, seeks and lifecycle events to the presenter, and draws
 * the play or pause icon and the progress the presenter reports back.
 */
package com.calverex.smart.ipc.messagecenter.activity

import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import com.calverex.smart.ipc.camera.ui.R
import com.calverex.smart.ipc.camera.ui.databinding.CameraActivityAudioPanelBinding
import com.calverex.smart.ipc.messagecenter.presenter.CameraAudioPresenter
import com.calverex.smart.ipc.messagecenter.videoplayer.VideoPlayerController
import com.calverex.smart.ipc.messagecenter.view.ICameraAudioView

/**
 * Message audio player activity
 */
class CameraAudioActivity : BaseCameraMediaActivity(), ICameraAudioView, VideoPlayerController.MediaPlayerControlImpl, View.OnClickListener {
    /**
     * Null until initPresenter runs, so any forwarded call before then does nothing.
     */
    var mPresenter: CameraAudioPresenter? = null
    lateinit var audioBinding: CameraActivityAudioPanelBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // audioBinding is lateinit, so it must be assigned here before setupAudioPanel reads it.
        audioBinding = binding.messageAudioPanel
        setupAudioPanel()
        initPresenter()
    }

    private fun setupAudioPanel() {
        binding.messageVolumeIcon.visibility = View.VISIBLE
        binding.messageVolumeIcon.setOnClickListener(this)
        audioBinding.root.visibility = View.VISIBLE
        audioBinding.messageControlPanel.setMediaControl(this)
    }

    private fun initPresenter() {
        mPresenter = CameraAudioPresenter(this, "", this, playUrl, encryptKey)
    }

    override fun selectItem(id: String) {
        mPresenter?.selectItems(listOf(id))
    }

    override fun showPlayIcon() {
        binding.messageVolumeIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.camera_icon_play))
    }

    override fun showPauseIcon() {
        binding.messageVolumeIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.camera_icon_pause))
    }

    /**
     * Only the volume icon registers this listener, so each click toggles playback of the same URL
     * and key.
     */
    override fun onClick(v: View?) {
        mPresenter?.togglePlay(playUrl, encryptKey)
    }

    override fun onDestroy() {
        mPresenter?.onDestroy()
        super.onDestroy()
    }

    override fun onPause() {
        // The presenter is paused before the activity's own onPause and resumed after
        // super.onResume.
        mPresenter?.onPause()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        mPresenter?.onResume()
    }

    override fun updateProgress(videoFrameInfo: Map<String, Long>) {
        try {
            // A missing key throws inside the try, so the panel keeps its previous values. Both
            // Long values are narrowed with toInt before use.
            val duration = videoFrameInfo.get("duration")?.toInt() ?: error("")
            val progress = videoFrameInfo.get("progress")?.toInt() ?: error("")
            audioBinding.messageControlPanel.setProgressMax(duration)
            audioBinding.messageControlPanel.setProgress(progress, 0)
            audioBinding.messageControlPanel.updateTime(progress, duration)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onProgressStateChanged(state: VideoPlayerController.VideoProgressState?, progress: Int) {
        // Every state except START triggers a seek, so the START report never moves playback.
        if (state != VideoPlayerController.VideoProgressState.START) {
            mPresenter?.seekTo(progress)
        }
    }
}
