/*
 * Writes error logs for the skill code under one shared tag.
 */
package com.calverex.security.vas.skill

import com.calverex.smart.android.common.utils.L

object KotlinUtil {
    private const val TAG = "VasSkill"

    fun sLogE(message: String) {
        L.e(TAG, message)
    }
}
