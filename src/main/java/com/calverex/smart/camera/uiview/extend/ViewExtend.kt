/*
 * Kotlin extension that makes any View visible by setting VISIBLE.
 */
package com.calverex.smart.camera.uiview.extend

import android.view.View

fun View.visible() {
    visibility = View.VISIBLE
}
