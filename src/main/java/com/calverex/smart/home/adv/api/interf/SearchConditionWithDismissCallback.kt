package com.calverex.smart.home.adv.api.interf

import com.calverex.smart.home.adv.api.bean.DeviceSearchConditionsBean

/**
 * Told the conditions a filter dialog completed with, and when the dialog closes.
 */
interface SearchConditionWithDismissCallback {

    fun onCompleteSelected(cd: DeviceSearchConditionsBean?)

    fun onDismiss()
}
