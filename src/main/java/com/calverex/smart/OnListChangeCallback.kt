/*
 * Tells a listener that a list update began, then its new item count.
 */
package com.calverex.smart

interface OnListChangeCallback {

    fun onListStartUpdate()

    fun onListChanged(itemCount: Int)
}
