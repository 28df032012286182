package com.calverex.smart.device.list.api.ui

/**
 * Decides which home items (by id) the device list shows.
 */
interface IHomeUIItemFilter {

    fun accept(id: String): Boolean

    fun addFilter(iHomeUIItemFilter: IHomeUIItemFilter)
}
