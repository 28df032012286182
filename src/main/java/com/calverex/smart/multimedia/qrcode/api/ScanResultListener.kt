/*
 * Receives a scan's result text, possibly null, with the scanning activity.
 */
package com.calverex.smart.multimedia.qrcode.api

import android.app.Activity

interface ScanResultListener {

    fun onScanResult(activity: Activity, result: String?)
}
