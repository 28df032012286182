/*
 * Looks up the camera config service by class name, asks it for a pairing QR code for the product
 * id from the intent, and shows a tip above the code rendered as a black-and-white bitmap. When
 * the service is missing or returns nothing, only the tip is shown.
 */
package com.calverex.smart.activator.device.guide.ui.activity

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.calverex.smart.activator.device.guide.R
import com.calverex.smart.api.service.MicroServiceManager
import com.calverex.smart.ipc.panel.api.AbsCameraConfigService
import com.calverex.stencil.base.activity.BaseActivity
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter

/** Shows the QR code that the camera product scans to pair. */
class DeviceCameraConfigActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val productId = intent.getStringExtra(EXTRA_PRODUCT_ID).orEmpty()
        val service = MicroServiceManager.getInstance()
            .findServiceByName<AbsCameraConfigService>(AbsCameraConfigService::class.java.name)
        // A null service and a null code both end up as an empty string.
        val code = service?.getConfigQRCode(productId).orEmpty()
        val root = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
        }
        root.addView(TextView(this).apply { setText(R.string.activator_guide_camera_qr_tip) })
        if (code.isNotEmpty()) {
            root.addView(ImageView(this).apply { setImageBitmap(qrBitmap(code, QR_SIZE)) })
        }
        setContentView(root)
    }

    private fun qrBitmap(content: String, size: Int): Bitmap {
        // encode scales the code to a size-by-size bit matrix.
        val matrix = QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size)
        // Pixels are filled row by row: index i maps to column i % size and row i / size, so with
        // size 480, index 481 is cell (1, 1). Set cells become black.
        val pixels = IntArray(size * size) { if (matrix[it % size, it / size]) Color.BLACK else Color.WHITE }
        // Builds an immutable bitmap straight from the colour array.
        return Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888)
    }

    companion object {
        /**
         * Width and height of the QR bitmap in pixels.
         */
        private const val QR_SIZE = 480
        const val EXTRA_PRODUCT_ID = "product_id"
        const val EXTRA_CONFIG_PARAM = "config_param"
        const val EXTRA_CONFIG_EXTRA = "config_extra"
        const val EXTRA_SOURCE = "source"
        const val EXTRA_STEP = "step"
        const val EXTRA_FROM_RESET = "from_reset"

        fun launch(
            context: Context?,
            productId: String?,
            configParam: String?,
            configExtra: String?,
            source: String,
            step: Int,
            fromReset: Boolean
        ) {
            // With no context nothing is launched; every argument is put into the intent, nulls
            // included.
            context ?: return
            context.startActivity(
                Intent(context, DeviceCameraConfigActivity::class.java)
                    .putExtra(EXTRA_PRODUCT_ID, productId)
                    .putExtra(EXTRA_CONFIG_PARAM, configParam)
                    .putExtra(EXTRA_CONFIG_EXTRA, configExtra)
                    .putExtra(EXTRA_SOURCE, source)
                    .putExtra(EXTRA_STEP, step)
                    .putExtra(EXTRA_FROM_RESET, fromReset)
            )
        }
    }
}
