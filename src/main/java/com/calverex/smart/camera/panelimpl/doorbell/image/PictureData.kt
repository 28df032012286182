/*
 * A picture's url and key, compared on both as a data class.
 */
package com.calverex.smart.camera.panelimpl.doorbell.image

data class PictureData(val url: String, val key: String)
