/*
 * Requests from the cloud the home's maximum device count and returns it to the listener as a
 * ConfigLimitBean.
 */
package com.calverex.smart.homepage.business

import com.calverex.smart.android.network.Business
import com.calverex.smart.android.network.ThingApiParams
import com.calverex.smart.homepage.bean.ConfigLimitBean

class DeviceLimitBusiness : Business() {

    /**
     * Asks the cloud how many devices the home may hold.
     */
    fun requestDeviceLimit(homeId: Long, listener: ResultListener<ConfigLimitBean?>) {
        val params = ThingApiParams("thing.m.device.max.allow.num", "1.0")
        // The home id goes both into the request's gid and into the post body under gid.
        params.setGid(homeId)
        params.putPostData("gid", homeId)
        asyncRequest(params, ConfigLimitBean::class.java, listener)
    }
}
