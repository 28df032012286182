/*
 * Declares the service contract a scanner implements: start a scan from an activity with optional
 * options, extras bundle and result listener, and stop it.
 */
package com.calverex.smart.multimedia.qrcode.api

import android.app.Activity
import android.os.Bundle

import com.calverex.smart.api.service.MicroService
import com.calverex.smart.multimedia.qrcode.ScanQRCodeOptions

abstract class ScanQRCodeService : MicroService() {
    abstract fun startScan(
        activity: Activity,
        scanQRCodeOptions: ScanQRCodeOptions?,
        bundle: Bundle?,
        scanResultListener: ScanResultListener?
    )

    abstract fun stopScan()
}
