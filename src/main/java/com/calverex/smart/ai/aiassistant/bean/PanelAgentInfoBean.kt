package com.calverex.smart.ai.aiassistant.bean

import androidx.annotation.Keep

/**
 * A panel's agents: the float project shown on the panel and the pull-down list.
 */
@Keep
data class PanelAgentInfoBean(
    var floatEnabled: Int = 0,
    var floatProject: PanelAgentDetailBean? = null,
    var blackPid: Int = 0,
    var dropDownText: String? = null,
    var projectList: List<PanelAgentDetailBean>? = null,
)

@Keep
data class PanelAgentDetailBean(
    var miniProgramId: String? = null,
    var aiPtChannel: String? = null,
    var icon: String? = null,
    var name: String? = null,
    var link: String? = null,
    var agentKey: String? = null,
)
