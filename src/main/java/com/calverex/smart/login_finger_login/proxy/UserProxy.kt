/*
 * Reads the user plugin's user instance once, when this object is first used, and returns that
 * cached value; it stays null if no plugin is found.
 */
package com.calverex.smart.login_finger_login.proxy

import com.calverex.sdk.core.PluginManager
import com.calverex.smart.interior.api.IThingUserPlugin
import com.calverex.smart.sdk.api.IThingUser

object UserProxy {

    private val userInstance: IThingUser?

    init {
       userInstance = PluginManager.service(IThingUserPlugin::class.java)?.userInstance
    }

    @JvmStatic
    fun getUser(): IThingUser? = userInstance
}
