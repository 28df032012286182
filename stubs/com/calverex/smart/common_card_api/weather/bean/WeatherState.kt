// Stand-in for the common card API's weather card state.
package com.calverex.smart.common_card_api.weather.bean

enum class WeatherState {
    NORMAL,
    NO_LOCATION,
    NO_DATA
}
