/*
 * The skill sheet parsed from the cloud: a version, read from skill_version, and each skill's
 * named configurations.
 */
package com.calverex.security.vas.skill.business.bean

import com.alibaba.fastjson.annotation.JSONField
import com.calverex.security.vas.skill.api.bean.SkillConfigBean

/**
 * The skill table: its version and each skill's configurations.
 */
class SkillConfigSheetBean {
    /**
     * fastjson maps the snake_case JSON name onto this field.
     */
    @JSONField(name = "skill_version")
    var skillVersion: String = "1.0"
    var skills: List<SkillBean> = emptyList()

    class SkillBean {
        var skillName: String = ""
        var configurations: List<SkillConfigBean> = emptyList()
    }
}
