// Stand-in for the scene SDK's pre-condition of an automation (its effective period).
package com.calverex.smart.scene.model.edit

data class PreCondition(
    var id: String? = null,
    var condType: String? = null,
    var expr: Map<String, Any?>? = null
)
