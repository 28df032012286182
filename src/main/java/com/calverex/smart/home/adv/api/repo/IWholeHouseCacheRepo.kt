package com.calverex.smart.home.adv.api.repo

import com.calverex.smart.home.adv.api.bean.DeviceItemUIBean

/**
 * The whole-house data last answered by the cloud.
 */
interface IWholeHouseCacheRepo {

    fun getAllDeviceList(homeId: Long): ArrayList<DeviceItemUIBean>?
}
