package com.calverex.security.vas.skill.api.bean

/**
 * A condition of a skill configuration, such as the length of the security code.
 */
class SkillConditionBean {
    var key: String = ""
    var value: String? = null
}
