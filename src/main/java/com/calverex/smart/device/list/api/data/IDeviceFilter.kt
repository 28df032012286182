package com.calverex.smart.device.list.api.data

/**
 * Takes the devices that the list would show and gives back those it may show.
 */
interface IDeviceFilter<T> {

    fun filter(list: List<T>): List<T>
}
