package com.calverex.smart.light.scene.plug.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView

/**
 * The message a scene step shows in place of its content when it could not load.
 */
class LightStepErrorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : TextView(context, attrs) {

    fun showError(message: String?) {
        text = message ?: ""
        visibility = View.VISIBLE
    }
}
