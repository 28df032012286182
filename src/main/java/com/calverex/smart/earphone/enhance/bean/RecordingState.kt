/*
 * The states a recording passes through, from IDLE to DESTROYED.
 */
package com.calverex.smart.earphone.enhance.bean

enum class RecordingState {
    IDLE,
    INITIALIZED,
    RECORDING,
    PAUSING,
    RESUMING,
    STOPPED,
    DESTROYED
}
