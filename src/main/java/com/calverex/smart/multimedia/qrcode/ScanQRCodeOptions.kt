package com.calverex.smart.multimedia.qrcode

import com.calverex.smart.multimedia.qrcode.api.ScanType

/** How the scan screen looks and what it scans for. */
class ScanQRCodeOptions {
    var scanTip: String? = null
    var scanType: ScanType = ScanType.QR_CODE
}
