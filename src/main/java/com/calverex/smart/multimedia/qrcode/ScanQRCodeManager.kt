package com.calverex.smart.multimedia.qrcode

import com.calverex.smart.android.common.utils.L
import com.calverex.smart.multimedia.qrcode.api.ScanResultListener
import com.calverex.smart.multimedia.qrcode.api.base.BaseCaptureActivity

import java.lang.ref.WeakReference

/**
 * Hands the current scan request (options and result listener) to the scan screen opened for it,
 * and closes that screen when the scan is stopped.
 */
object ScanQRCodeManager {
    private const val TAG = "ScanQRCodeManager"

    private var options: ScanQRCodeOptions? = null
    private var listener: ScanResultListener? = null
    private var current: WeakReference<BaseCaptureActivity>? = null

    fun request(options: ScanQRCodeOptions?, listener: ScanResultListener?) {
        this.options = options
        this.listener = listener
    }

    @JvmStatic
    fun onActivityCreated(activity: BaseCaptureActivity) {
        current = WeakReference(activity)
        activity.setResultListener(listener)
        activity.applyOptions(options)
    }

    /** The request is kept, so a screen the system recreates from its saved state gets it again. */
    @JvmStatic
    fun onActivitySaveInstanceState(activity: BaseCaptureActivity) {
        L.i(TAG, "keep scan request for $activity")
    }

    fun finishScan() {
        current?.get()?.finish()
        current = null
        options = null
        listener = null
    }
}
