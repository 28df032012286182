// Stand-in for the UI business kit's weather icon marks.
package com.calverex.smart.uibizcomponents.home.weather.constant

enum class WeatherMark {
    NONE,
    CLEAR,
    SUNNY,
    CLOUDY,
    OVERCAST,
    RAIN,
    SNOW,
    FOG,
    THUNDER,
    WIND
}
