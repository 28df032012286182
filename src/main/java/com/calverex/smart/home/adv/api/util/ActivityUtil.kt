package com.calverex.smart.home.adv.api.util

import androidx.activity.result.ActivityResult

/**
 * The one callback waiting for the result of an activity a room page started.
 */
object ActivityUtil {
    var resultCallback: ((ActivityResult) -> Unit)? = null
}
