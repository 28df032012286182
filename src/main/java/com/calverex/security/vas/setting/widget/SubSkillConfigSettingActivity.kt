package com.calverex.security.vas.setting.widget

import com.calverex.stencil.base.activity.BaseActivity

/**
 * A setting page of one configuration of a skill, named by the extras "skillType" and "skillConfigName".
 */
open class SubSkillConfigSettingActivity : BaseActivity() {
    val skillType: String by lazy { intent.getStringExtra("skillType") ?: "" }
    val skillConfigName: String by lazy { intent.getStringExtra("skillConfigName") ?: "" }
}
