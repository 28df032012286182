// Stand-in for the common card API's weather card data.
package com.calverex.smart.common_card_api.weather.bean

import java.io.Serializable

class WeatherDataBean(
    var state: WeatherState = WeatherState.NO_DATA,
    var weatherData: WeatherInfo? = null
) : Serializable {

    class WeatherInfo(
        var airData: List<DashBoardBean>? = null,
        var weatherData: Condition? = null
    ) : Serializable

    class Condition(
        var mark: String? = null,
        var temp: String? = null,
        var condition: String? = null
    ) : Serializable
}
