/*
 * Reports whether adding a quick entry with a given launcher type and id succeeded.
 */
package com.calverex.smart.earphone.enhance.api.listener

interface IQuickEntryAddListener {

    fun onQuickEntryAdded(type: Int, launcherId: Int, success: Boolean)
}
