package com.calverex.smart.earphone.enhance.business.enums

/**
 * The operation of a cloud sync switch event: the switch turned on or off.
 */
enum class OperateType(val operate: String, val value: Boolean) {
    OPEN("open", true),
    CLOSE("close", false);

    companion object {
        fun from(operate: String?): OperateType = values().firstOrNull { it.operate == operate } ?: CLOSE
    }
}
