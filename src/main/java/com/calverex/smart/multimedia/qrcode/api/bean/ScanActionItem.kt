package com.calverex.smart.multimedia.qrcode.api.bean

import android.content.Context

/** An action button on the scan screen: the manual-input keyboard or the torch. */
class ScanActionItem(
    val type: Int,
    val onClick: ((Context, ScanActionItem) -> Unit)? = null
) {
    object Builder {
        @JvmStatic
        fun keyboardItem(onClick: (Context, ScanActionItem) -> Unit): ScanActionItem =
            ScanActionItem(TYPE_KEYBOARD, onClick)

        @JvmStatic
        fun torchItem(): ScanActionItem = ScanActionItem(TYPE_TORCH)
    }

    companion object {
        const val TYPE_KEYBOARD = 1
        const val TYPE_TORCH = 2
    }
}
