/*
 * Decides which skill's hosting setting page to open and opens it. openSettingPage and
 * openServicePage ask the skill service for the current package's skills and take the first that
 * is home hosting or professional monitoring. A missing skill service, no match or a failed query
 * falls back to home hosting. openMonitoringPage goes straight to professional monitoring. Every
 * path ends in openHostingSetting, which passes the skill type and its first configuration name to
 * HostingSettingActivity.
 */
package com.calverex.security.vas.setting

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.calverex.security.vas.service.api.VasResultCallback
import com.calverex.security.vas.setting.api.VasSettingService
import com.calverex.security.vas.setting.hosting.setting.HostingSettingActivity
import com.calverex.security.vas.skill.VasSkillManager
import com.calverex.security.vas.skill.api.VasSkillService
import com.calverex.security.vas.skill.api.bean.VasPackageSkillBean
import com.calverex.smart.api.MicroContext
import com.calverex.smart.thingmodule_annotation.ThingService

/**
 * Opens the hosting setting page for the skill of the home's service package; a home without one
 * gets the home hosting page, whose switch its missing service refuses.
 */
@ThingService
class VasSettingServiceImpl : VasSettingService() {

    /**
     * The order of this list does not decide the pick: firstOrNull takes the first package skill,
     * in the result's order, that appears anywhere here.
     */
    private val serviceSkills = listOf(HOME_HOSTING_SERVICE, PROFESSIONAL_MONITORING_NL_SERVICE)

    override fun openSettingPage(context: Context) {
        openServicePage(context)
    }

    override fun openServicePage(context: Context) {
        val skillService = MicroContext.findServiceByName(VasSkillService::class.java.name) as VasSkillService?
        if (skillService == null) {
            openHostingSetting(context, HOME_HOSTING_SERVICE)
            return
        }
        skillService.queryCurrentPackageSkillSets(object : VasResultCallback<List<VasPackageSkillBean?>?> {
            override fun onSuccess(result: List<VasPackageSkillBean?>?) {
                // Safe calls skip a null list and null entries; for example, [null,
                // PROFESSIONAL_MONITORING_NL_SERVICE] opens monitoring.
                val skill = result?.firstOrNull { it?.skill in serviceSkills }?.skill
                openHostingSetting(context, skill ?: HOME_HOSTING_SERVICE)
            }

            override fun onFail(errorCode: String?, errorMessage: String?) {
                openHostingSetting(context, HOME_HOSTING_SERVICE)
            }
        })
    }

    override fun openMonitoringPage(context: Context) {
        openHostingSetting(context, PROFESSIONAL_MONITORING_NL_SERVICE)
    }

    /**
     * An unknown skill type, or one without configs, sends an empty config name.
     */
    private fun openHostingSetting(context: Context, skillType: String) {
        val intent = Intent(context, HostingSettingActivity::class.java)
            .putExtra("skillType", skillType)
            .putExtra("skillConfigName", VasSkillManager.instance.skillConfigMap[skillType]?.firstOrNull()?.configName ?: "")
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, or
        // Android throws.
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    }

    companion object {
        private const val HOME_HOSTING_SERVICE = "HOME_HOSTING_SERVICE"
        private const val PROFESSIONAL_MONITORING_NL_SERVICE = "PROFESSIONAL_MONITORING_NL_SERVICE"
    }
}
