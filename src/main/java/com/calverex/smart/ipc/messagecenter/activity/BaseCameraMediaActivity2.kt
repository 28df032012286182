package com.calverex.smart.ipc.messagecenter.activity

import android.app.Activity
import android.os.Bundle
import android.view.View
import com.calverex.smart.android.camera.sdk.bean.CloudStatusBean
import com.calverex.smart.api.router.UrlBuilder
import com.calverex.smart.api.router.UrlRouter
import com.calverex.smart.api.service.MicroServiceManager
import com.calverex.smart.camera.base.activity.BaseCameraActivity
import com.calverex.smart.camera.base.utils.CameraUIThemeUtils
import com.calverex.smart.camera.utils.L
import com.calverex.smart.ipc.camera.ui.databinding.CameraActivityMediaMessageNewBinding
import com.calverex.smart.ipc.panel.api.recognition.AbsCameraBirdIdentityService
import com.calverex.smart.ipc.panel.api.recognition.bean.RecognitionServiceEnum

/**
 * The page of one message's picture: its title from the intent, the camera's cloud status as the
 * page's presenter reports it, and the way to the camera's cloud recordings of the message's time.
 */
abstract class BaseCameraMediaActivity2 : BaseCameraActivity() {

    lateinit var binding: CameraActivityMediaMessageNewBinding
    var recognitionState: RecognitionServiceEnum = RecognitionServiceEnum.NOT_OPENED
    var cloudStatus: CloudStatusBean? = null
    var cloudHelper: CloudHelper? = CloudHelper()
    @JvmField
    var videoUrl: String? = null
    @JvmField
    var videoKey: String? = null

    /** The camera's own flip setting, unless the intent gives the flip. */
    val useDeviceFlip: Boolean
        get() = !intent.hasCategory("ipc_player_flip")

    /** The bird identification entry shows when a module provides the service. */
    val birdAgentEnabled: Boolean
        get() = MicroServiceManager.getInstance()
            .findServiceByName<AbsCameraBirdIdentityService>(AbsCameraBirdIdentityService::class.java.name) != null

    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(CameraUIThemeUtils.getCurrentThemeResId())
        super.onCreate(savedInstanceState)
        binding = CameraActivityMediaMessageNewBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initToolbar()
        binding.toolbar.setNavigationOnClickListener { finish() }
        binding.messageTitle.text = intent.getStringExtra(BaseCameraMediaActivity.EXTRA_TITLE) ?: ""
        intent.getStringExtra("message_media_url")?.let {
            val at = it.lastIndexOf('@')
            videoUrl = if (at == -1) it else it.substring(0, at)
            videoKey = if (at == -1) "" else it.substring(at + 1)
        }
        checkDevId()
    }

    /** A page opened without a camera closes. */
    open fun checkDevId() {
        if (mDevId.isNullOrEmpty()) {
            finish()
        }
    }

    open fun onRecognitionNotRunning() {
        L.d("BaseCameraMediaActivity2", "recognition $recognitionState")
    }

    open fun isCloudHidden(devId: String?): Boolean = false

    open fun bindCloudStatus(view: View, bean: CloudStatusBean?) {
        cloudStatus = bean
    }

    /** Whether the page took the back press itself. */
    open fun handleBackPress(): Boolean = false

    open fun onPagePause() {
    }

    open fun onPageResume() {
    }

    /** Opens the camera's cloud recordings on the day of a message's time (seconds). */
    class CloudHelper {
        fun playCloudVideo(activity: Activity, devId: String?, status: CloudStatusBean?, time: Int) {
            val bundle = Bundle()
            bundle.putString("extra_camera_uuid", devId)
            bundle.putString("devId", devId)
            bundle.putInt("selectedIndex", 0)
            bundle.putInt("time", time)
            UrlRouter.execute(UrlBuilder(activity, "camera_playbacks_panel").putExtras(bundle))
        }
    }
}
