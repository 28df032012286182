/*
 * Card style for device and group cards that picks style 3 for an add entry when the device-list
 * UI data holds a scene recommendation for it, and otherwise uses the base class result.
 */
package com.calverex.smart.home.adv.card

import com.calverex.smart.common.ktx.serviceOf
import com.calverex.smart.device.list.api.bean.ui.HomeItemUIBean
import com.calverex.smart.device.list.api.data.IDeviceDataApi
import com.calverex.smart.device.list.api.service.AbsDeviceDataService
import com.calverex.smart.home.adv.api.base.BaseCardStyle
import com.calverex.smart.home.adv.api.bean.add.AddEntryBean

/**
 * 设备/分组卡片的大卡样式。
 */
class LargeDeviceCardStyle(val type: Int, style: Int) : BaseCardStyle(type, style) {
  /**
   * Resolved on first use; the !! requires the device data service to be registered by then.
   */
  private val dataApi: IDeviceDataApi by lazy {
    serviceOf(AbsDeviceDataService::class)!!.getDeviceDataApi()
  }

  override fun priority(): Int = 89

  /**
   * 设备/分组卡片对应的UI数据中含有场景推荐信息时，返回推荐卡片样式。
   */
  override fun getAddCardStyle(addEntryBean: AddEntryBean): Int? {
    // Only types 7 and 8 get a prefix. For example, type 7 with contentId 42 looks up "dev-42",
    // while any other type skips the lookup.
    val prefix =
      when (type) {
        7 -> "dev-"
        8 -> "group-"
        else -> ""
      }
    if (prefix.isNotEmpty()) {
      val key = "$prefix${addEntryBean.contentId}"
      val map = dataApi.getUIDataContainer().map
      val homeItemUIBean: HomeItemUIBean? = map[key]
      // An entry with no UI data, or UI data with no scene recommendation, falls through to the
      // base style.
      if (homeItemUIBean != null && homeItemUIBean.sceneRecommendUIBean != null) {
        return 3
      }
    }
    return super.getAddCardStyle(addEntryBean)
  }
}
