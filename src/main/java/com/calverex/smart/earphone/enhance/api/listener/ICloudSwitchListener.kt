/*
 * Generic callback that receives a changed result together with an extra value.
 */
package com.calverex.smart.earphone.enhance.api.listener

interface ICloudSwitchListener<T, E> {
    fun onCloudSwitchChanged(result: T, extra: E)
}
