/*
 * What a scan looks for: QR codes or barcodes.
 */
package com.calverex.smart.multimedia.qrcode.api

enum class ScanType {
    QR_CODE,
    BAR_CODE
}
