/*
 * Builds the hosting location and region requests. Location get and save carry the home id through
 * params, while the region list is asked for by country and parent code with no home.
 */
package com.calverex.security.vas.setting.hosting.business

import com.alibaba.fastjson.JSON
import com.calverex.security.vas.setting.hosting.business.bean.AreaBean
import com.calverex.security.vas.setting.hosting.business.bean.LocationInfoBean
import com.calverex.smart.android.base.ApiParams
import com.calverex.smart.android.network.Business

/**
 * The hosted home's location and the regions to pick it from, in the security cloud.
 */
class LocationBusiness : Business() {

    fun queryLocationInfo(homeId: Long, listener: ResultListener<LocationInfoBean>) {
        asyncRequest(params("thing.m.security.hosting.location.get", homeId), LocationInfoBean::class.java, listener)
    }

    fun updateLocationInfo(homeId: Long, bean: LocationInfoBean, listener: ResultListener<Boolean>) {
        val params = params("thing.m.security.hosting.location.save", homeId)
        // The bean is converted with fastjson into a JSON object under location; the answer is
        // only a boolean.
        params.putPostData("location", JSON.toJSON(bean))
        asyncRequestBoolean(params, listener)
    }

    /**
     * Asks for the regions under parentCode in the country; AreaBean nests each region's children
     * in areaList.
     */
    fun queryAreas(countryCode: String, parentCode: String, listener: ResultListener<AreaBean>) {
        val params = ApiParams("thing.m.security.area.list", "1.0")
        params.putPostData("countryCode", countryCode)
        params.putPostData("parentCode", parentCode)
        asyncRequest(params, AreaBean::class.java, listener)
    }

    private fun params(api: String, homeId: Long) = ApiParams(api, "1.0").apply { setGid(homeId) }
}
