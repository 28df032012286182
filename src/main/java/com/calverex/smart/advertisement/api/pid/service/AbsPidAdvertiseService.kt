package com.calverex.smart.advertisement.api.pid.service

import com.calverex.smart.advertisement.api.pid.bean.PidAdvertiseConfig
import com.calverex.smart.api.service.MicroService

/**
 * Advertising by product: the banners shown beside a device's card and on the home page.
 */
abstract class AbsPidAdvertiseService : MicroService() {

    abstract fun getPidAdvertiseConfig(devId: String): PidAdvertiseConfig?

    abstract fun getPidBannerList(devId: String): List<Any>?

    abstract fun getHomePidBannerList(): List<Any>?
}
