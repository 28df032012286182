// Stand-in for the scene SDK's condition matching: any condition, or all of them.
package com.calverex.smart.scene.model.constant

enum class ConditionMatch(val type: Int) {
    MATCH_TYPE_OR(1),
    MATCH_TYPE_AND(2);

    companion object {
        @JvmStatic
        fun getByValue(value: Int?): ConditionMatch? = values().firstOrNull { it.type == value }
    }
}
