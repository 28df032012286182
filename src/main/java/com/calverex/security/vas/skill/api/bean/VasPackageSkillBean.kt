package com.calverex.security.vas.skill.api.bean

/**
 * A skill of the home's package, with the configurations the app knows for it.
 */
class VasPackageSkillBean(
    val skill: String,
    val type: Int,
    val configurations: List<SkillConfigBean>?
)
