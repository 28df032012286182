/*
 * Callback for updates to record data and for operations named by a string.
 */
package com.calverex.smart.earphone.enhance.api.listener

interface IRecordFileUpdateCallback<T> {
    fun onUpdate(data: T)

    fun onOperate(operate: String, data: T)
}
