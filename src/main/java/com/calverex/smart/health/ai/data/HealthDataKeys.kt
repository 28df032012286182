/*
 * Holds the log tag shared by the AI health data classes.
 */
package com.calverex.smart.health.ai.data

internal object HealthDataKeys {
    const val LOG_TAG = "health_ai_data"
}
