/*
 * Builds a vertical page in code from the title, description and video URL passed through launch;
 * missing extras become empty text.
 */
package com.calverex.smart.activator.device.guide.ui.activity

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.VideoView
import com.calverex.stencil.base.activity.BaseActivity

/** Explains what the reset guide's check box confirms, with its video where there is one. */
class CheckBoxDetailActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 16 dp scaled by density, so density 2 gives 32 pixels of padding.
        val padding = (16 * resources.displayMetrics.density).toInt()
        val root = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(padding, padding, padding, padding)
        }
        title = intent.getStringExtra(EXTRA_TITLE).orEmpty()
        root.addView(TextView(this).apply { text = title; textSize = 20f })
        root.addView(TextView(this).apply { text = intent.getStringExtra(EXTRA_DESC).orEmpty() })
        val videoUrl = intent.getStringExtra(EXTRA_VIDEO).orEmpty()
        root.addView(VideoView(this).apply {
            // Without a URL the video view is hidden and takes no space.
            if (videoUrl.isEmpty()) {
                visibility = View.GONE
            } else {
                setVideoURI(Uri.parse(videoUrl))
                // Once prepared, the media player loops and playback starts, so the clip repeats
                // until the page closes.
                setOnPreparedListener { it.isLooping = true; start() }
            }
        })
        setContentView(root)
    }

    companion object {
        private const val EXTRA_TITLE = "title"
        private const val EXTRA_DESC = "desc"
        private const val EXTRA_VIDEO = "video_url"

        /**
         * Null arguments are stored as null extras and read back as empty strings, so a null video
         * URL hides the video.
         */
        fun launch(activity: Activity, title: String?, desc: String?, videoUrl: String?) {
            activity.startActivity(
                Intent(activity, CheckBoxDetailActivity::class.java)
                    .putExtra(EXTRA_TITLE, title)
                    .putExtra(EXTRA_DESC, desc)
                    .putExtra(EXTRA_VIDEO, videoUrl)
            )
        }
    }
}
