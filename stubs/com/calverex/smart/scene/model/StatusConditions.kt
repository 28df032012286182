// Stand-in for the scene SDK's status conditions of a scene (conditions that must hold, and how they match).
package com.calverex.smart.scene.model

data class StatusConditions<T>(
    var conditions: List<T>? = null,
    var matchType: Int = 1
)
