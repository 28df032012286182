package com.calverex.smart.call.centercontrol.tactic.bean

/**
 * A lock the door control dialog lists, with the actions it takes.
 */
data class LockBean(
    val devId: String? = null,
    val name: String? = null,
    val canLock: Boolean = false,
    val canUnLock: Boolean = false,
) {
    fun supportLock(): Boolean = canLock

    fun supportUnLock(): Boolean = canUnLock
}
