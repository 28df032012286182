package com.calverex.smart.eaa.api.bean

/** A tab of the home page in the enhanced accessibility mode. */
class EaaTabConfig(val name: String, val index: Int, val tabGetter: String)
