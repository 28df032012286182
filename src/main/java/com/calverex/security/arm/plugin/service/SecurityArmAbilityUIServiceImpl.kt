/*
 * Holds the ability handed over by initAbility, so other code can read it through ability, which
 * only this class sets. Each initAbility call logs the caller's class name and replaces any
 * earlier ability. onDestroy drops the ability, and it reads null until the next initAbility call.
 */
package com.calverex.security.arm.plugin.service

import android.content.Context
import com.calverex.security.arm.plugin.api.AbsSecurityArmAbilityUIService
import com.calverex.security.arm.plugin.api.callback.ISecurityArmedModeAbility
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.thingmodule_annotation.ThingService

/**
 * Keeps the ability the armed-mode page lends the arm plugin, for the plugin's mode pages.
 */
@ThingService
class SecurityArmAbilityUIServiceImpl : AbsSecurityArmAbilityUIService() {
    var ability: ISecurityArmedModeAbility? = null
        private set

    override fun initAbility(context: Context, securityAbility: ISecurityArmedModeAbility) {
        L.i("SecurityArmAbilityUIService", "initAbility from ${context.javaClass.simpleName}")
        ability = securityAbility
    }

    override fun onDestroy() {
        super.onDestroy()
        ability = null
    }
}
