package com.calverex.smart.home.adv.api.bean.add

import com.calverex.smart.home.adv.api.bean.BaseUIBean

/**
 * The row shown when a tab has no entries; isFilter when a filter emptied it.
 */
class EmptyAddEntryBean : BaseUIBean<Any> {
    var isFilter: Boolean = false
    var hint: String? = null
}
