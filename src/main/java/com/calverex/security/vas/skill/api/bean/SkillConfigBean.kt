package com.calverex.security.vas.skill.api.bean

/**
 * One configuration item of a skill.
 */
class SkillConfigBean {
    var configKey: String = ""
    var configType: String = ""
}
