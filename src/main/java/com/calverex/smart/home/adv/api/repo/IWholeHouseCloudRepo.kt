package com.calverex.smart.home.adv.api.repo

import com.alibaba.fastjson.JSONObject
import com.calverex.smart.home.adv.api.bean.DeviceItemUIBean
import com.calverex.smart.home.adv.api.bean.DeviceSearchConditionsBean
import com.calverex.smart.home.adv.api.interf.IResponse

/**
 * The whole-house data as the cloud answers it.
 */
interface IWholeHouseCloudRepo {

    fun getAllDeviceList(homeId: Long, response: IResponse<ArrayList<DeviceItemUIBean>>)

    fun getAllDeviceListByConditions(
        homeId: Long,
        conditions: DeviceSearchConditionsBean,
        response: IResponse<ArrayList<DeviceItemUIBean>>
    )

    /**
     * Answers a JSON object with processSuccess and, when the home holds no more cards, errorMsg.
     */
    fun addDeviceCardToHomeWithExceedToast(devices: List<DeviceItemUIBean>, response: IResponse<JSONObject>)
}
