/*
 * Adds and removes listeners typed for a CloudSyncSwitchParam result and a Long extra, the shape
 * used for cloud sync switch changes.
 */
package com.calverex.smart.earphone.enhance.api

import com.calverex.smart.earphone.enhance.api.bean.CloudSyncSwitchParam
import com.calverex.smart.earphone.enhance.api.listener.ICloudSwitchListener

interface ICloudSwitchRefresh {
    fun addCloudSwitchListener(listener: ICloudSwitchListener<CloudSyncSwitchParam, Long>)

    fun removeCloudSwitchListener(listener: ICloudSwitchListener<CloudSyncSwitchParam, Long>)
}
