/*
 * Checks the skill service that MicroContext finds by its class name. init hands its callback an
 * empty config map before it returns, since the check comes without idling, and it stores a skill
 * table in global preferences under "security_skills_config". The package skill query then answers
 * on the main looper: for a home without a package it returns an empty list and no failure.
 */
package com.calverex.security.vas.skill

import android.os.Looper
import com.calverex.security.vas.service.api.VasResultCallback
import com.calverex.security.vas.skill.api.VasSkillService
import com.calverex.security.vas.skill.api.bean.SkillConfigBean
import com.calverex.security.vas.skill.api.bean.VasPackageSkillBean
import com.calverex.smart.android.sec.storage.ThingSecurityPreferenceGlobalUtil
import com.calverex.smart.api.MicroContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class VasSkillServiceTest {

    /**
     * init loads the built-in skill table and keeps it; the home's package skills come from the
     * cloud, and an unpaid home has no package, so it gets no skills.
     */
    @Test
    fun initKeepsSkillTableAndPackageQueryAsksTheCloud() {
        val service = MicroContext.findServiceByName<VasSkillService>(VasSkillService::class.java.name)
        var configs: Map<String, List<SkillConfigBean?>?>? = null
        // The callback sets configs during init itself; the next line would fail with a null if it
        // only ran later.
        service.init(RuntimeEnvironment.getApplication()) { configs = it }
        assertTrue(configs!!.isEmpty())
        // Only the presence of "skill_version" in the stored text is checked, not its value.
        assertTrue(ThingSecurityPreferenceGlobalUtil.getString("security_skills_config").contains("skill_version"))

        var skills: List<VasPackageSkillBean?>? = null
        var failure: String? = null
        service.queryCurrentPackageSkillSets(object : VasResultCallback<List<VasPackageSkillBean?>?> {
            override fun onSuccess(result: List<VasPackageSkillBean?>?) {
                skills = result
            }

            override fun onFail(errorCode: String?, errorMessage: String?) {
                failure = errorCode
            }
        })
        // The query's answer arrives through the main looper, so skills and failure stay null
        // until the idle.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(null, failure)
        // An empty list, and no null, is what an unpaid home gets.
        assertEquals(emptyList<VasPackageSkillBean?>(), skills)
    }
}
