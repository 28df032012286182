package com.calverex.security.vas.setting.alarm_platform.bean

/**
 * The monitoring centre's setting steps of the hosted home, each with its value and whether it is filled in.
 */
class McSettingValueBean {
    var step: List<StepBean>? = null

    class StepBean {
        var servicesField: String? = null
        var value: String? = null
        var isEdited: Boolean = false
    }
}
