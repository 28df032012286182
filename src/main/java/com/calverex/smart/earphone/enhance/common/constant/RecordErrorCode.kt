/*
 * Record error codes; codeStr gives the code as a decimal string.
 */
package com.calverex.smart.earphone.enhance.common.constant

enum class RecordErrorCode(val code: Int) {
    UNKNOWN(10001),
    DEVICE_OFFLINE(10002);

    fun codeStr(): String = code.toString()
}
