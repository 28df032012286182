/*
 * Wraps the login plug service, resolved once on first use, to gate user actions. guardLogin
 * either calls exitExperience or runs the given action, and its return value tells which one
 * happened.
 */
package com.calverex.smart.ai.aiassistant.util

import android.content.Context
import com.calverex.smart.login.plug.api.AbsLoginPlugService

object AiTemporaryUserActionHelper {

    private val loginPlugServiceLazy = lazy { AbsLoginPlugService.instance }

    fun getLoginPlugService(): AbsLoginPlugService? {
        return loginPlugServiceLazy.value
    }

    fun isLoggedIn(): Boolean {
        // True only when the service exists and isAnonymousLogin reports true; a null service
        // gives false.
        return getLoginPlugService()?.isAnonymousLogin() == true
    }

    /**
     * Returns true when exitExperience was called and onAllowed skipped, and false when onAllowed
     * ran.
     */
    fun guardLogin(context: Context, onAllowed: () -> Unit): Boolean {
        return if (isLoggedIn()) {
            getLoginPlugService()?.exitExperience(context)
            true
        } else {
            onAllowed()
            false
        }
    }
}
