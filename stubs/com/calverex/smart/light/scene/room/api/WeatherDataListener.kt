// Stand-in for the light scene room API's listener of the home weather card data.
package com.calverex.smart.light.scene.room.api

import com.calverex.smart.common_card_api.weather.bean.WeatherDataBean

interface WeatherDataListener {
    fun onWeatherDataChanged(dataBean: WeatherDataBean, visible: Boolean)
}
