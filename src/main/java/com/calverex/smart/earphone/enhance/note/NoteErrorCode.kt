/*
 * Fixed numeric codes for note download failures. toString returns the bare number, so string
 * formatting produces codes such as 10094.
 */
package com.calverex.smart.earphone.enhance.note

/** Errors of the note file download from the earphone. */
enum class NoteErrorCode(val code: Int) {
    FETCH_OFFLINE_LIST_FAILED(10090),
    OPEN_HOTSPOT_FAILED(10091),
    CONNECT_HOTSPOT_FAILED(10092),
    FETCH_HOTSPOT_FAILED(10093),
    NO_NETWORK(10094),
    AP_SPEED_EXCEPTION(10095),
    AP_DISCONNECT(10096),
    RECORDING_UNABLE_TRANSFORM(10097);

    fun codeStr(): String = code.toString()

    override fun toString(): String = codeStr()
}
