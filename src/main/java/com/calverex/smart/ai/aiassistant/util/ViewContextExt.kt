package com.calverex.smart.ai.aiassistant.util

import android.app.Activity
import android.view.View
import com.calverex.smart.homepage.findActivity as findContextActivity

/**
 * The activity that shows this view, or null.
 */
fun View.findActivity(): Activity? = context.findContextActivity()

/**
 * Whether the view's activity is still alive, so loads into the view may start.
 */
fun View.isContextValid(): Boolean {
    val activity = findActivity() ?: return false
    return !activity.isFinishing && !activity.isDestroyed
}
