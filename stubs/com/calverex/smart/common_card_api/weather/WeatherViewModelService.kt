// Stand-in for the common card API's weather card service (weather comes from the maker's cloud).
package com.calverex.smart.common_card_api.weather

import androidx.fragment.app.FragmentActivity
import com.calverex.smart.api.service.MicroService
import com.calverex.smart.common_card_api.IViewModel
import com.calverex.smart.common_card_api.weather.callback.IWeatherCallback

abstract class WeatherViewModelService : MicroService() {
    abstract fun createWeatherViewModel(activity: FragmentActivity, callback: IWeatherCallback): IViewModel?
}
