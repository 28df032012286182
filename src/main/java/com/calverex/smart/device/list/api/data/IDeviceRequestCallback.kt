/*
 * Receives the outcome of a device list load: its data source or error.
 */
package com.calverex.smart.device.list.api.data

interface IDeviceRequestCallback {

    fun onSuccess(dataSource: IDeviceListDataSource, isLoadFromLocalCache: Boolean)

    fun onError(errorCode: String?, errorMsg: String?)
}
