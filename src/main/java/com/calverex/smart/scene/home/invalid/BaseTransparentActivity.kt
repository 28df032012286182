package com.calverex.smart.scene.home.invalid

import android.content.pm.ActivityInfo
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import com.calverex.stencil.base.activity.BaseActivity

/**
 * A page drawn over the one below it: no window background of its own.
 */
abstract class BaseTransparentActivity : BaseActivity() {

    /**
     * Whether the page takes the default (user) orientation; false leaves the orientation as set.
     */
    open fun isDefaultScreenOrientation(): Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        if (isDefaultScreenOrientation()) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_USER
        }
    }
}
