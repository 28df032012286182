/*
 * The on and off states of ASR, as int codes.
 */
package com.calverex.smart.earphone.enhance.business.enums

enum class AsrToggleStatus(val value: Int) {
    OFF(0),
    ON(1),
}
