/*
 * Relays the app's login and logout events to the two blocks from the latest register call. One
 * callback object is joined to the login event service at most once. Unregister only clears the
 * blocks, so later events still arrive but reach nothing.
 */
package com.calverex.smart.earphone.enhance.handler

import com.calverex.smart.api.service.MicroServiceManager
import com.calverex.smart.commonbiz.api.login.AbsLoginEventService

/**
 * Hands the app's login and logout events to the blocks registered last; unregister drops them.
 */
class LoginHandler {
    @Volatile
    private var onLogin: (() -> Unit)? = null

    @Volatile
    private var onLogout: (() -> Unit)? = null
    private var joined = false

    private val callback = object : AbsLoginEventService.LoginEventCallback {
        override fun onLogin() {
            this@LoginHandler.onLogin?.invoke()
        }

        override fun onLogout() {
            this@LoginHandler.onLogout?.invoke()
        }
    }

    @Synchronized
    fun register(onLogin: () -> Unit, onLogout: () -> Unit) {
        this.onLogin = onLogin
        this.onLogout = onLogout
        // The first register that finds the service joins the callback. If the service is missing,
        // joined stays false and the next register tries again.
        if (!joined) {
            val service = MicroServiceManager.getInstance()
                .findServiceByName(AbsLoginEventService::class.java.name) as? AbsLoginEventService ?: return
            service.registerLoginEventCallback(callback)
            joined = true
        }
    }

    fun unregister() {
        onLogin = null
        onLogout = null
    }
}
