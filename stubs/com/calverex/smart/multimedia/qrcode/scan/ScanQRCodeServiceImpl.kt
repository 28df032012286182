// Stand-in for the maker's QR scanning library (camera scan service): opens a scan screen where the code's text is typed in.
package com.calverex.smart.multimedia.qrcode.scan

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import com.calverex.smart.multimedia.qrcode.ScanQRCodeManager
import com.calverex.smart.multimedia.qrcode.ScanQRCodeOptions
import com.calverex.smart.multimedia.qrcode.api.ScanQRCodeService
import com.calverex.smart.multimedia.qrcode.api.ScanResultListener
import com.calverex.smart.thingmodule_annotation.ThingService

@ThingService
class ScanQRCodeServiceImpl : ScanQRCodeService() {

    override fun startScan(
        activity: Activity,
        scanQRCodeOptions: ScanQRCodeOptions?,
        bundle: Bundle?,
        scanResultListener: ScanResultListener?
    ) {
        ScanQRCodeManager.request(scanQRCodeOptions, scanResultListener)
        val intent = Intent(activity, CaptureActivity::class.java)
        bundle?.let { intent.putExtras(it) }
        activity.startActivity(intent)
    }

    override fun stopScan() {
        ScanQRCodeManager.finishScan()
    }
}
