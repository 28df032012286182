/*
 * Maps an experiment parameter string to its group.
 */
package com.calverex.smart.thingappai.bean

enum class AbFlowDevOpRecType(val value: String) {
    /**
     * 对照组
     */
    CONTROL("control"),

    /**
     * 实验组
     */
    PLAN_B("2");

    companion object {
        /**
         * Null, empty or unknown values fall back to CONTROL, and matching ignores case, so
         * "CONTROL" gives CONTROL and "2" gives PLAN_B.
         */
        fun fromParamValue(value: String?): AbFlowDevOpRecType {
            if (value.isNullOrEmpty()) {
                return CONTROL
            }
            return values().firstOrNull { it.value.equals(value, ignoreCase = true) } ?: CONTROL
        }
    }
}
