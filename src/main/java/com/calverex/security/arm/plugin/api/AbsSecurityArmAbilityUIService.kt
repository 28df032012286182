/*
 * Declares a microservice base whose subclasses set up security arm UI from a context and an
 * arming ability.
 */
package com.calverex.security.arm.plugin.api

import android.content.Context
import com.calverex.security.arm.plugin.api.callback.ISecurityArmedModeAbility
import com.calverex.smart.api.service.MicroService

abstract class AbsSecurityArmAbilityUIService : MicroService() {
    abstract fun initAbility(context: Context, securityAbility: ISecurityArmedModeAbility)
}
