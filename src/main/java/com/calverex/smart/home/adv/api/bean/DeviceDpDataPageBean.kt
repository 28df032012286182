package com.calverex.smart.home.adv.api.bean

import com.calverex.smart.home.adv.api.bean.datadashboard.DeviceDpDataCardBean
import java.io.Serializable

/**
 * One page of a dashboard card: the data points shown together.
 */
data class DeviceDpDataPageBean(
    val cardId: Long,
    val index: Int,
    val list: ArrayList<DeviceDpDataCardBean>
) : Serializable
