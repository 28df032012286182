/*
 * Callbacks to delete or retry a multimedia resource, given its list position and bean.
 */
package com.calverex.smart.ai.aiassistant.inter

import com.calverex.smart.ai.aiassistant.ui.data.AIOptionResBean

interface AiMultiMediaResOpCallback {
    fun onResDelete(position: Int, bean: AIOptionResBean)

    fun onResRetry(position: Int, bean: AIOptionResBean)
}
