/*
 * Generic success callback with a nullable result and an extra value.
 */
package com.calverex.smart.earphone.enhance.api.listener

interface ICloudSyncSwitchCallBack<T, E> {
    fun onSuccess(result: T?, extra: E)
}
