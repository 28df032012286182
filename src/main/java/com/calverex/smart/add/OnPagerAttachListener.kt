/*
 * Single-method contract that reports whether a page of the given type may be attached.
 */
package com.calverex.smart.add

internal interface OnPagerAttachListener {
    fun isTypeAttachable(type: Int): Boolean
}
