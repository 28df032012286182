package com.calverex.smart.multimedia.qrcode.api.bean

/** How the scan screen lays out its action items. */
class ScanActionConfig(val showLabel: Boolean = true)
