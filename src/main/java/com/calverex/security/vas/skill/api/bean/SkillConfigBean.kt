/*
 * One skill configuration: its key, type, name, router and H5 key, with nested sub-configurations
 * and conditions, all empty by default.
 */
package com.calverex.security.vas.skill.api.bean

/**
 * One configuration item of a skill.
 */
class SkillConfigBean {
    var configKey: String = ""
    var configType: String = ""
    var configName: String = ""
    var router: String = ""
    var h5RouterKey: String = ""
    var subConfigurations: List<SkillConfigBean> = emptyList()
    var conditions: List<SkillConditionBean> = emptyList()
}
