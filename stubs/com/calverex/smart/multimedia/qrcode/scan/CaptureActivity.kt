// Stand-in for the maker's camera scan screen: this host has no camera, so the code's text is typed in.
package com.calverex.smart.multimedia.qrcode.scan

import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout

import com.calverex.smart.android.common.utils.L
import com.calverex.smart.api.router.UrlRouter
import com.calverex.smart.multimedia.qrcode.R
import com.calverex.smart.multimedia.qrcode.api.ScanType
import com.calverex.smart.multimedia.qrcode.api.base.BaseCaptureActivity
import com.google.zxing.BinaryBitmap
import com.google.zxing.MultiFormatReader
import com.google.zxing.ReaderException
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer

class CaptureActivity : BaseCaptureActivity() {

    private var scanning = false
    private var scanType = ScanType.QR_CODE
    private lateinit var codeInput: EditText

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initScanner()
    }

    override fun initScanner() {
        codeInput = EditText(this).apply {
            id = R.id.scan_code_input
            setHint(R.string.scan_code_hint)
            setSingleLine()
        }
        val submit = Button(this).apply {
            id = R.id.scan_code_submit
            setText(R.string.scan_code_submit)
            setOnClickListener { onCodeRead(codeInput.text.toString().trim()) }
        }
        val panel = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            setBackgroundColor(0xFFFFFFFF.toInt())
            addView(codeInput)
            addView(submit)
        }
        addPreviewView(panel)
    }

    override fun startScanning() {
        super.startScanning()
        scanning = true
    }

    override fun onPause() {
        stopScanning()
        super.onPause()
    }

    override fun stopScanning() {
        scanning = false
    }

    override fun isScanning(): Boolean = scanning

    override fun setScanType(scanType: ScanType) {
        this.scanType = scanType
    }

    override fun decodePic(uri: Uri) {
        val bitmap = contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) } ?: return
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        val source = RGBLuminanceSource(bitmap.width, bitmap.height, pixels)
        try {
            onCodeRead(MultiFormatReader().decode(BinaryBitmap(HybridBinarizer(source))).text)
        } catch (e: ReaderException) {
            L.w(TAG, "no code in $uri")
        }
    }

    private fun onCodeRead(text: String) {
        if (text.isEmpty() || !scanning) {
            return
        }
        L.i(TAG, "read $scanType: $text")
        if (getOptions()?.resultToListener == true) {
            handleDecodeResult(text)
        } else {
            UrlRouter.open(this, text)
            finish()
        }
    }

    companion object {
        private const val TAG = "CaptureActivity"
    }
}
