/*
 * Service contract whose only member supplies a finger plugin; each implementation picks which
 * instance it returns.
 */
package com.calverex.smart.login_finger_login_api

import com.calverex.smart.api.service.MicroService
import com.calverex.smart.login_finger_login_api.plugin.IFingerPlugin

abstract class FingerService : MicroService() {
    abstract val fingerPlugin: IFingerPlugin
}
