/*
 * Static lookup, also reachable from Java, of the SDK's current user, typed as nullable.
 */
package com.calverex.smart.personal.change.service.area.proxy

import com.calverex.sdk.user.model.IUser
import com.calverex.smart.home.sdk.ThingHomeSdk

object UserProxy {
    @JvmStatic
    fun getUserInstance(): IUser? = ThingHomeSdk.getUserInstance()
}
