// Stand-in for the common card API's weather listener.
package com.calverex.smart.common_card_api.weather.callback

import com.calverex.smart.common_card_api.weather.bean.WeatherDataBean

interface IWeatherCallback {
    fun onWeatherDataChanged(data: WeatherDataBean, isShow: Boolean) {
        onWeatherChanged(data, isShow)
    }

    fun onWeatherChanged(data: WeatherDataBean, isShow: Boolean) {}
}
