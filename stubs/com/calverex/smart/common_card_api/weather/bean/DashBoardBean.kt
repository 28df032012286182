// Stand-in for the common card API's weather dashboard field (temperature, humidity, ...).
package com.calverex.smart.common_card_api.weather.bean

import java.io.Serializable

data class DashBoardBean(
    var fieldName: String? = null,
    var value: String? = null,
    var unit: String? = null
) : Serializable
