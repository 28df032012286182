/*
 * Outcome of a light run: success alone, or code and message.
 */
package com.calverex.smart.light.scene.api.callback

interface ILightExecuteCallback {
    fun onSuccess()

    fun onFailure(errorCode: String, errorMsg: String)
}
