/*
 * Plays a looping guide video, either full-window or inside a sized container, using the extras
 * built by createIntent, and opens a link when the visible video is tapped. onCreate checks the
 * URL, inflates one of two layouts through UiBinding and builds the player. onStart loads the
 * media once and plays, onPause and onResume pause and resume, and onDestroy releases the player.
 * Each reported video size goes to scaleVideo, which letterboxes the picture and stores its
 * visible area in videoRect. The click handler tests that area against the touch-down point, and
 * playback states and link taps are sent to the stat service with the pid.
 */
package com.calverex.smart.panel.common.guide

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Matrix
import android.graphics.RectF
import android.graphics.SurfaceTexture
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.TextureView
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.video.VideoListener
import com.calverex.smart.panel.common.stat.getStatService
import com.calverex.smart.panel.commons.R
import com.calverex.smart.panel.commons.databinding.ActivityPanelVideoGuideBinding
import com.calverex.smart.panel.commons.databinding.ActivityPanelVideoGuideFullscreenBinding

class PanelVideoGuideActivity : BaseGuideActivity() {

    /**
     * Assigned in initViews; when onCreate finishes early on an empty URL it is never assigned, so
     * only code reached after initViews may read it.
     */
    private lateinit var binding: UiBinding

    /**
     * Makes onStart set and prepare the media item once per activity instance; later onStart calls
     * only resume playback.
     */
    private var started = false

    private var player: SimpleExoPlayer? = null

    /**
     * A missing extra becomes "" through orEmpty, which makes onCreate finish at once.
     */
    private val videoUrl: String by lazy {
        intent.getStringExtra("v").orEmpty()
    }

    /**
     * A null click URL passed to createIntent is read back here as "", which turns off the
     * tap-to-open behaviour in the surface click handler.
     */
    private val videoClickUrl: String by lazy {
        intent.getStringExtra("c").orEmpty()
    }

    private val isFullScreen: Boolean by lazy {
        intent.getBooleanExtra("f", false)
    }

    /**
     * Chooses Navigator.openWiki instead of Navigator.openLink when the video is tapped.
     */
    private val isWeb: Boolean by lazy {
        intent.getBooleanExtra("w", false)
    }

    /**
     * Counts STATE_ENDED reports so that the end event is sent only for the first one.
     */
    private var playCount = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // After this early return player stays null, so the null-checked calls in onStart,
        // onResume, onPause and onDestroy do nothing.
        if (videoUrl.isEmpty()) {
            finish()
            return
        }
        initViews()
        // Must run after initViews because the player is attached to the TextureView that binding
        // holds.
        initPlayer()
        overridePendingTransition(R.anim.video_guide_enter, R.anim.video_guide_exit)
    }

    override fun onDestroy() {
        super.onDestroy()
        player?.release()
        player = null
    }

    override fun onPause() {
        super.onPause()
        player?.pause()
    }

    override fun onResume() {
        super.onResume()
        // Comparing with false also skips the call when player is null, because playWhenReady is
        // then null rather than false.
        if (player?.playWhenReady == false) {
            player?.play()
        }
    }

    override fun onStart() {
        super.onStart()
        player?.apply {
            if (!started) {
                setMediaItem(MediaItem.fromUri(videoUrl))
                prepare()
                started = true
            }
            play()
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun initViews() {
        binding = UiBinding.inflate2(layoutInflater, isFullScreen)
        binding.getClose().setOnClickListener {
            finish()
        }
        // Index 0 becomes the container width and index 1 its height; a null result keeps the
        // sizes from the layout file.
        getGuideSize()?.apply {
            val guideContainerLayoutParams = binding.getGuideContainer().layoutParams
            guideContainerLayoutParams.width = get(0)
            guideContainerLayoutParams.height = get(1)
            binding.getGuideContainer().layoutParams = guideContainerLayoutParams
        }
        binding.getPlayerSurface().setOnClickListener {
            val videoClickUrl = videoClickUrl
            if (videoClickUrl.isNotEmpty()) {
                // Only clicks that land on the visible video area open the link
                if (videoRect.contains(lastTouchPoint[0], lastTouchPoint[1])) {
                    getStatService()?.event(
                        "thing_fE8la4v8ea8oVI1AivTGVI4fjoGL865K",
                        mapOf("pid" to getPid(), "position" to "0")
                    )
                    if (isWeb) {
                        Navigator.openWiki(this@PanelVideoGuideActivity, videoClickUrl)
                    } else {
                        Navigator.openLink(this@PanelVideoGuideActivity, videoClickUrl)
                    }
                    finish()
                }
            }
        }
        // Remember where the touch started so the click can be checked against the video bounds
        binding.getPlayerSurface().setOnTouchListener { _, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    lastTouchPoint[0] = event.x
                    lastTouchPoint[1] = event.y
                }
            }
            // Returning false leaves the event unconsumed, so the view still handles it and fires
            // the click listener above.
            false
        }
        setContentView(binding.getRoot())
    }

    /**
     * Overwritten on each ACTION_DOWN with view-local coordinates, the same space videoRect is
     * expressed in.
     */
    private var lastTouchPoint: FloatArray = floatArrayOf(Float.MIN_VALUE, Float.MIN_VALUE)

    private val videoMatrix = Matrix()

    private val videoRect = RectF()

    /**
     * Fits the video into the texture view keeping its aspect ratio, centers it
     * and stores the resulting visible area in [videoRect].
     */
    private fun scaleVideo(textureView: TextureView, videoWidth: Int, videoHeight: Int) {
        val width = textureView.width
        val height = textureView.height
        // Height-to-width ratio of the video, for example 1080 / 1920 = 0.5625 for a landscape
        // 1920x1080 stream.
        val factorVertical = videoHeight / videoWidth.toDouble()
        var outWidth: Int
        var outHeight: Int
        // Fit to width when the scaled height leaves room; in a 1080x1920 view with a 0.5625
        // ratio, 1920 > 607, so the output is 1080x607. A 1080x1920 video gives 1920, which is not
        // greater than 1920, so the else branch fits to height and outWidth = 1920 / 1.777… =
        // 1080.
        if (height > (width * factorVertical).toInt()) {
            outWidth = width
            outHeight = (width * factorVertical).toInt()
        } else {
            outHeight = height
            outWidth = (height / factorVertical).toInt()
        }
        val dx = (width - outWidth) / 2.0f
        val dy = (height - outHeight) / 2.0f
        videoMatrix.reset()
        // A TextureView stretches its content to the view bounds, so scaling by output size over
        // view size restores the aspect ratio. In the 1080x607 case scaleX = 1 and scaleY ≈ 0.316,
        // dy = 656.5, and videoRect ends up as (0, 656.5, 1080, 1263.5).
        val scaleX = outWidth / width.toFloat()
        val scaleY = outHeight / height.toFloat()
        videoMatrix.setScale(scaleX, scaleY)
        videoMatrix.postTranslate(dx, dy)
        videoRect.set(0f, 0f, width.toFloat(), height.toFloat())
        videoMatrix.mapRect(videoRect)
        transformVideo(textureView, videoMatrix)
    }

    private fun transformVideo(textureView: TextureView, videoMatrix: Matrix) {
        textureView.setTransform(videoMatrix)
        // The listener wraps any listener set before it, forwards every callback to it, and fires
        // on the first frame drawn after the transform. It sets alpha to 1 and then puts the
        // previous listener back, so this runs only once per size change.
        val previousListener = textureView.surfaceTextureListener
        textureView.surfaceTextureListener = object : TextureView.SurfaceTextureListener {
            override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
                previousListener?.onSurfaceTextureAvailable(surface, width, height)
            }

            override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {
                previousListener?.onSurfaceTextureSizeChanged(surface, width, height)
            }

            override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
                // Returning true when there is no earlier listener lets the TextureView release
                // the SurfaceTexture itself.
                return previousListener?.onSurfaceTextureDestroyed(surface) ?: true
            }

            override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {
                previousListener?.onSurfaceTextureUpdated(surface)
                textureView.alpha = 1f
                textureView.surfaceTextureListener = previousListener
            }
        }
    }

    private fun initPlayer() {
        player = SimpleExoPlayer.Builder(this).build()
        player?.apply {
            // Repeats the single media item without end.
            repeatMode = Player.REPEAT_MODE_ONE
            setVideoTextureView(binding.getPlayerSurface())
            addVideoListener(object : VideoListener {
                override fun onVideoSizeChanged(
                    width: Int,
                    height: Int,
                    unappliedRotationDegrees: Int,
                    pixelWidthHeightRatio: Float
                ) {
                    // Runs on every size report, so the letterbox and the videoRect used by the
                    // click check are both recomputed.
                    scaleVideo(binding.getPlayerSurface(), width, height)
                }
            })
            addListener(object : Player.EventListener {
                override fun onPlaybackStateChanged(state: Int) {
                    when (state) {
                        Player.STATE_BUFFERING -> {
                            getStatService()?.event(
                                "thing_e2oTwXos5hQxNsPVBE4rXAVP0GyXO4tc",
                                mapOf("pid" to getPid())
                            )
                        }
                        Player.STATE_READY -> {
                            getStatService()?.event(
                                "thing_wvnvohMkuNKbxg57kLUhw3bga3y0rLuR",
                                mapOf("pid" to getPid())
                            )
                        }
                        Player.STATE_ENDED -> {
                            // The counter keeps growing on every ended report, but only the value
                            // 1 triggers the event.
                            playCount++
                            if (playCount == 1) {
                                getStatService()?.event(
                                    "thing_yawtdCgVHdl0Oq3sbptgUO1uPatMBBji",
                                    mapOf("pid" to getPid())
                                )
                            }
                        }
                        else -> {}
                    }
                }
            })
        }
    }

    companion object {
        /**
         * The extra keys written here must match the ones read by the lazy properties; the pid is
         * stored under "pid".
         */
        fun createIntent(
            context: Context,
            pid: String,
            videoUrl: String,
            videoClickUrl: String?,
            isFullScreen: Boolean,
            isWeb: Boolean
        ): Intent {
            val intent = Intent(context, PanelVideoGuideActivity::class.java)
            intent.putExtra("pid", pid)
            intent.putExtra("v", videoUrl)
            // A null videoClickUrl is stored as a null String extra, which the reader turns into
            // "".
            intent.putExtra("c", videoClickUrl)
            intent.putExtra("f", isFullScreen)
            intent.putExtra("w", isWeb)
            return intent
        }
    }

    /**
     * Hides which generated binding is in use, so initViews works the same for both layouts; each
     * implementation narrows the return types to the concrete view classes.
     */
    interface UiBinding {
        fun getRoot(): View
        fun getPlayerSurface(): TextureView
        fun getClose(): View
        fun getGuideContainer(): View

        class NormalBinding(private val binding: ActivityPanelVideoGuideBinding) : UiBinding {
            override fun getRoot(): FrameLayout = binding.root
            override fun getPlayerSurface(): TextureView = binding.playerSurface
            override fun getClose(): ImageView = binding.close

            override fun getGuideContainer(): ConstraintLayout =
                binding.guideContainer
        }

        class FullScreenBinding(private val binding: ActivityPanelVideoGuideFullscreenBinding) :
            UiBinding {
            override fun getRoot(): FrameLayout = binding.root
            override fun getPlayerSurface(): TextureView = binding.playerSurface
            override fun getClose(): ImageView = binding.close

            override fun getGuideContainer(): ConstraintLayout = binding.guideContainer
        }

        companion object {
            /**
             * Inflates the full-screen layout when the flag is set and the container layout
             * otherwise; neither is attached until initViews calls setContentView.
             */
            fun inflate2(layoutInflater: LayoutInflater, isFullScreen: Boolean): UiBinding {
                return if (isFullScreen) {
                    FullScreenBinding(ActivityPanelVideoGuideFullscreenBinding.inflate(layoutInflater))
                } else {
                    NormalBinding(ActivityPanelVideoGuideBinding.inflate(layoutInflater))
                }
            }
        }
    }
}
