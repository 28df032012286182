package com.calverex.smart.home.adv.api.bean.add

import com.calverex.smart.home.adv.api.bean.BaseUIBean

/**
 * The row shown when loading a tab's entries failed.
 */
class ErrorAddEntryBean(val errCode: String?, val errMsg: String?) : BaseUIBean<Any>
