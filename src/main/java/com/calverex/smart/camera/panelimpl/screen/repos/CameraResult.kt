package com.calverex.smart.camera.panelimpl.screen.repos

/**
 * The answer of one camera operation: on success [failure] carries the operation's value (for
 * instance the clarity applied), on failure its error code.
 */
data class CameraResult(val success: Boolean, val failure: Int)

/** The answer of a camera query: [code] 0 with its [data], or an error code. */
data class CameraDataResult(val code: Int?, val data: Any?)
