/*
 * Implements ILightExecuteCallback with empty success and failure handlers, so any execution
 * result passed here is ignored.
 */
package com.calverex.smart.light.scene.ui.utils

import com.calverex.smart.light.scene.api.callback.ILightExecuteCallback

class LightHomeUtilExecuteNormalCallback : ILightExecuteCallback {
    override fun onSuccess() {

    }

    override fun onFailure(errorCode: String, errorMsg: String) {

    }

}
