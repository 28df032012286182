package com.calverex.smart.device.list.management.view

import android.app.Activity

/**
 * Runs block for a page that is still shown.
 */
fun checkAndRun(activity: Activity, block: () -> Unit) {
    if (!activity.isFinishing && !activity.isDestroyed) {
        block()
    }
}
