/*
 * Base page for showing one message's media in the audio panel layout. createIntent picks the page
 * for a media type and packs its extras. onCreate applies the camera theme before super.onCreate,
 * inflates the binding and wires the toolbar. onPostCreate then calls the subclass's selectItem
 * after the views exist. Subclasses supply selectItem and use binding, playUrl and encryptKey.
 */
package com.calverex.smart.ipc.messagecenter.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.calverex.smart.camera.base.activity.BaseCameraActivity
import com.calverex.smart.camera.base.utils.CameraUIThemeUtils
import com.calverex.smart.camera.devicecontrol.mode.CameraFlipMode
import com.calverex.smart.ipc.camera.ui.databinding.CameraActivityMediaMessageBinding

/**
 * The page of one message's media: its title and the media's address and key from the intent;
 * once the page is set up, the message shown is the selected item.
 */
abstract class BaseCameraMediaActivity : BaseCameraActivity() {

    companion object {
        /**
         * These keys are shared by createIntent's audio branch, which writes them, and onCreate,
         * which reads them.
         */
        const val EXTRA_URL = "extra_media_url"
        const val EXTRA_ENCRYPT_KEY = "extra_media_encrypt_key"
        const val EXTRA_TITLE = "extra_media_title"
        const val EXTRA_MESSAGE_ID = "extra_media_message_id"

        /**
         * The media page of a message's media (an address with its key after the last "@"): the
         * audio page for audio (101), the photo page for a picture (102), the video page for a
         * video (100, or 104 for MJPEG).
         */
        @JvmStatic
        fun createIntent(
            url: String, mediaType: Int, scheme: String, context: Context, devId: String?, fromCloud: Boolean,
            title: String?, time: Int, messageId: String?, mediaConfig: String?, flipMode: CameraFlipMode?
        ): Intent? {
            // Picture and video types go to separate pages with their own extra keys; the title is
            // the only EXTRA_ key they share with this page. The url is passed whole, without
            // splitting off a key, and time is widened to a Long.
            if (mediaType == 100 || mediaType == 102 || mediaType == 104) {
                val page = if (mediaType == 102) CameraPhotoActivity2::class.java else CameraVideoActivity2::class.java
                val intent = Intent(context, page)
                    .putExtra("extra_camera_uuid", devId)
                    .putExtra("message_media_url", url)
                    .putExtra("message_media_scheme", scheme)
                    .putExtra(EXTRA_TITLE, title)
                    .putExtra("message_media_date", time.toLong())
                // The flip mode is sent both as an intent category and as an extra holding its
                // dpValue; a null mode adds neither.
                if (flipMode != null) {
                    intent.addCategory("ipc_player_flip").putExtra("ipc_player_flip", flipMode.dpValue)
                }
                return intent
            }
            // Any type other than 100, 101, 102 or 104 gives null, so callers must handle there
            // being no page.
            if (mediaType != 101) {
                return null
            }
            // The split is at the last @. For example, "path/a.aac@k1" sends "path/a.aac" as the
            // address and "k1" as the key; with no @ the whole url is the address and the key is
            // empty.
            val at = url.lastIndexOf('@')
            return Intent(context, CameraAudioActivity::class.java)
                .putExtra("extra_camera_uuid", devId)
                .putExtra(EXTRA_URL, if (at == -1) url else url.substring(0, at))
                .putExtra(EXTRA_ENCRYPT_KEY, if (at == -1) "" else url.substring(at + 1))
                .putExtra(EXTRA_TITLE, title)
                .putExtra(EXTRA_MESSAGE_ID, messageId)
        }
    }

    lateinit var binding: CameraActivityMediaMessageBinding
    /**
     * Both stay empty strings, never null, when the intent lacks them.
     */
    var playUrl: String = ""
    var encryptKey: String = ""

    abstract fun selectItem(id: String)

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme must be set before super.onCreate so it applies when the window and views are
        // created.
        setTheme(CameraUIThemeUtils.getCurrentThemeResId())
        super.onCreate(savedInstanceState)
        playUrl = intent.getStringExtra(EXTRA_URL) ?: ""
        encryptKey = intent.getStringExtra(EXTRA_ENCRYPT_KEY) ?: ""
        // binding is lateinit and assigned here, so subclasses must not read it before this point
        // in onCreate.
        binding = CameraActivityMediaMessageBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initToolbar()
        binding.toolbar.setNavigationOnClickListener { finish() }
        binding.messageTitle.text = intent.getStringExtra(EXTRA_TITLE) ?: ""
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // onPostCreate runs after onCreate and onStart, so selectItem sees a bound layout; a
        // missing or empty id skips the call.
        intent.getStringExtra(EXTRA_MESSAGE_ID)?.takeIf { it.isNotEmpty() }?.let { selectItem(it) }
    }
}
