/*
 * Suspend calls for the cloud's skill data: a home's package skills, an edited check over skill
 * keys, the skill sheet of a version and the common link configs. Each is wrapped in a
 * SkillResult.
 */
package com.calverex.security.vas.skill.business

import com.calverex.security.vas.skill.business.bean.RemoteSkillBean
import com.calverex.security.vas.skill.business.bean.SkillConfigSheetBean

/**
 * The cloud's skill requests.
 */
interface ISkillService {
    suspend fun queryPackageSkills(homeId: Long): SkillResult<List<RemoteSkillBean>>

    suspend fun checkConfigsEdited(homeId: Long, skillKeys: String): SkillResult<Boolean>

    suspend fun requestAppSkillSheet(skillVersion: String): SkillResult<SkillConfigSheetBean>

    suspend fun requestCommonLinkConfigs(): SkillResult<Map<String, String>>
}
