package com.calverex.smart.multimedia.qrcode

import com.calverex.smart.multimedia.qrcode.api.ScanType
import com.calverex.smart.multimedia.qrcode.api.bean.ScanActionConfig
import com.calverex.smart.multimedia.qrcode.api.bean.ScanActionItem

/** How the scan screen looks and what it scans for. */
class ScanQRCodeOptions {
    var scanTip: String? = null
    var scanType: ScanType = ScanType.QR_CODE
    var actionItems: List<ScanActionItem> = emptyList()
    var actionConfig: ScanActionConfig = ScanActionConfig()
    /** Whether a scanned code goes to the caller's listener rather than the scan screen's own handling. */
    var resultToListener: Boolean = false
}
