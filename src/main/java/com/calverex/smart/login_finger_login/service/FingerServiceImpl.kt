/*
 * Concrete FingerService marked with @ThingService; each read of fingerPlugin returns
 * FingerPlugin.instance, so callers that look up FingerService reach that plugin through it.
 */
package com.calverex.smart.login_finger_login.service

import com.calverex.smart.login_finger_login.plugin.FingerPlugin
import com.calverex.smart.login_finger_login_api.FingerService
import com.calverex.smart.login_finger_login_api.plugin.IFingerPlugin
import com.calverex.smart.thingmodule_annotation.ThingService

@ThingService
class FingerServiceImpl : FingerService() {

    override val fingerPlugin: IFingerPlugin
        get() = FingerPlugin.instance
}
