/*
 * Models a hardware module as open, closed, available with a degree, or unavailable with an error
 * code.
 */
package com.calverex.smart.activator.ui.kit.enums

sealed class HardwareModuleState(var moduleType: Int = 99) {
    /**
     * Open and Closed are singletons, so a moduleType set on them is shared everywhere.
     */
    object Open : HardwareModuleState()
    object Closed : HardwareModuleState()
    data class Available(val degree: Int = 0) : HardwareModuleState()
    data class Unavailable(val errorCode: Int = 9) : HardwareModuleState()

    companion object
}
