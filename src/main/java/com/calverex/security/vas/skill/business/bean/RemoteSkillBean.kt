package com.calverex.security.vas.skill.business.bean

/**
 * A skill of the home's package as the cloud lists it; type 1 needs no configuration of the app.
 */
class RemoteSkillBean {
    var skill: String = ""
    var type: Int = 0
}
