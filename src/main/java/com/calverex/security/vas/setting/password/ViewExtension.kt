package com.calverex.security.vas.setting.password

import android.view.View

fun <T : View> T.clickWithTrigger(delay: Long = 800, block: (T) -> Unit) {
    this.triggerDelay = delay
    // The first click passes since the last time defaults to 0; blocked clicks also restart the
    // wait.
    setOnClickListener { if (triggerAvalible) block(it as T) }
}

/**
 * Whether at least the trigger delay has passed since the last click.
 * Every read records the current time as the last click time.
 */
val <T : View> T.triggerAvalible: Boolean
    get() {
        val currentTime = System.currentTimeMillis()
        val flag = currentTime - triggerLastTime >= triggerDelay
        triggerLastTime = currentTime
        return flag
    }

var <T : View> T.triggerLastTime: Long
    get() = if (getTag(1123460103) != null) getTag(1123460103) as Long else 0
    set(value) {
        setTag(1123460103, value)
    }

/**
 * Unset reads as -1, letting every click through.
 */
var <T : View> T.triggerDelay: Long
    get() = if (getTag(1123461123) != null) getTag(1123461123) as Long else -1
    set(value) {
        setTag(1123461123, value)
    }
