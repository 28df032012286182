package com.calverex.smart.eaa.api

import com.calverex.smart.api.service.MicroService
import com.calverex.smart.eaa.api.bean.EaaTabConfig

/**
 * The enhanced accessibility mode: whether it is on, and switching it.
 */
abstract class EaaService : MicroService() {

    abstract fun isEaaEnabled(): Boolean

    abstract fun setEaaEnabled(enabled: Boolean)

    abstract fun getTabConfigs(): List<EaaTabConfig>
}
