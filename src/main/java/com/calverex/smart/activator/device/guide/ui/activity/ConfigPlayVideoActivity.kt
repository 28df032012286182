/*
 * launch opens the page with a scale-up animation from the tapped view; onCreate places a
 * full-size VideoView in a black frame and starts playback once the player is prepared.
 */
package com.calverex.smart.activator.device.guide.ui.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.VideoView
import androidx.core.app.ActivityOptionsCompat
import com.calverex.stencil.base.activity.BaseActivity

/** Plays the reset guide's video full screen; the page closes when it ends or is tapped. */
class ConfigPlayVideoActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val root = FrameLayout(this).apply { setBackgroundColor(Color.BLACK) }
        val video = VideoView(this)
        root.addView(video, FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
        root.setOnClickListener { finish() }
        setContentView(root)
        val url = intent.getStringExtra(EXTRA_URL).orEmpty()
        // With no URL the page closes at once, without touching the video view.
        if (url.isEmpty()) {
            finish()
            return
        }
        video.setVideoURI(Uri.parse(url))
        video.setOnPreparedListener { video.start() }
        video.setOnCompletionListener { finish() }
    }

    companion object {
        private const val EXTRA_URL = "video_url"

        fun launch(activity: Activity?, url: String, from: View) {
            // A null activity means nothing is launched.
            activity ?: return
            // The new page grows from the bounds of the tapped view, starting at its top-left
            // corner with its full width and height.
            val options = ActivityOptionsCompat.makeScaleUpAnimation(from, 0, 0, from.width, from.height)
            activity.startActivity(
                Intent(activity, ConfigPlayVideoActivity::class.java).putExtra(EXTRA_URL, url),
                options.toBundle()
            )
        }
    }
}
