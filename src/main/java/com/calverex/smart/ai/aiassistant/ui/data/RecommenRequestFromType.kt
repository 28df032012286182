/*
 * Where a recommendation request came from: launch, a refresh, or anything else.
 */
package com.calverex.smart.ai.aiassistant.ui.data

enum class RecommenRequestFromType {
    LAUNCHER,
    REFRESH,
    OTHER,
}
