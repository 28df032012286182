package com.calverex.security

import com.calverex.sdk.security.alarm.ThingSecurityAlarmManager
import com.calverex.sdk.security.home.ThingSecurityHomeManager
import com.calverex.security.vas.skill.VasSkillManager
import com.calverex.smart.api.MicroContext
import com.calverex.smart.cloud.CloudSession
import com.calverex.smart.commonbiz.api.family.AbsFamilyService
import com.calverex.smart.family.FamilyManagerCoreKit
import com.calverex.smart.home.sdk.ThingHomeDataManager
import com.calverex.smart.home.sdk.ThingHomeSdk

/** A signed-in user's new family-kit home made current for a security page, and what the page keeps for the process put back. */
class SecurityHomeFixture {
    private val family get() = MicroContext.findServiceByName<AbsFamilyService>(AbsFamilyService::class.java.name)!!
    private var previousHome = 0L
    private var previousName: String? = null
    var homeId = 0L
        private set

    fun open(name: String): Long {
        CloudSession.signIn()
        previousHome = family.currentHomeId
        previousName = family.currentFamilyName
        homeId = FamilyManagerCoreKit.addFamily(name, null).homeId
        family.switchCurrentFamily(homeId, name)
        return homeId
    }

    fun restore() {
        ThingSecurityAlarmManager.clear()
        // An alarm report also lands in the message center.
        ThingHomeSdk.getMessageInstance().clear()
        ThingSecurityHomeManager.clear()
        // The page initialises the skill manager, which keeps that for the process.
        VasSkillManager.instance.javaClass.getDeclaredField("mInitialized").apply { isAccessible = true }
            .setBoolean(VasSkillManager.instance, false)
        VasSkillManager.instance.skillConfigMap.clear()
        if (homeId != 0L) {
            family.switchCurrentFamily(previousHome, previousName)
            ThingHomeDataManager.getInstance().removeHome(homeId)
        }
    }
}
