package com.calverex.smart.ai.aiassistant.ui.skill.debug

import com.alibaba.fastjson.JSONObject

/**
 * Skill messages shown at the end of each reply for debugging; this build sets none.
 */
object SkillDebug {
    const val pagerIsDebug = false

    fun skillMessages(): List<JSONObject> = emptyList()
}
