package com.calverex.smart.ipc.panel.api.doorbell.bean

import android.graphics.drawable.Drawable

/**
 * A voice changer setting for talking through a camera; drawable is the icon last shown for it.
 */
class VoiceTypeBean(val type: Int) {
    var drawable: Drawable? = null
}
