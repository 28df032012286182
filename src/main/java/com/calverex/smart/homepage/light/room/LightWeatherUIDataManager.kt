/*
 * Keeps the light home's latest weather data and visibility, fed by a view model from the weather
 * card service and passed on to one listener. bindActivity builds the view model for an activity.
 * onUserLogin rebuilds it for the last bound activity. onUserLogout destroys it and clears the
 * data.
 */
package com.calverex.smart.homepage.light.room

import androidx.fragment.app.FragmentActivity
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.api.MicroContext
import com.calverex.smart.common_card_api.IViewModel
import com.calverex.smart.common_card_api.weather.WeatherViewModelService
import com.calverex.smart.common_card_api.weather.bean.WeatherDataBean
import com.calverex.smart.common_card_api.weather.callback.IWeatherCallback
import com.calverex.smart.light.scene.room.api.WeatherDataListener
import java.lang.ref.WeakReference

/**
 * 灯光首页天气数据：由天气卡片服务提供，登录时重新拉取，登出时清空
 */
object LightWeatherUIDataManager {

    private var weatherDataBean: WeatherDataBean? = null
    private var weatherVisible = false
    private var listener: WeatherDataListener? = null
    /**
     * Weak, so this singleton does not keep a finished activity alive; onUserLogin does nothing
     * once it is collected.
     */
    private var activityRef: WeakReference<FragmentActivity>? = null
    private var viewModel: IViewModel? = null

    fun setWeatherDataListener(listener: WeatherDataListener?) {
        this.listener = listener
    }

    fun getWeatherDataBean(): WeatherDataBean? = weatherDataBean

    fun isWeatherVisible(): Boolean = weatherVisible

    /**
     * The weather view model lives with the first activity bound; binding the same activity again
     * does nothing.
     */
    fun bindActivity(activity: FragmentActivity) {
        // Binding a different activity, or the same one after the view model was dropped, destroys
        // any old view model and makes a new one.
        if (activityRef?.get() === activity && viewModel != null) return
        viewModel?.onDestroy()
        activityRef = WeakReference(activity)
        // When the service is missing, viewModel stays null and no weather arrives; the log line
        // records which case happened.
        val service = MicroContext.findServiceByName<WeatherViewModelService>(WeatherViewModelService::class.java.name)
        viewModel = service?.createWeatherViewModel(activity, object : IWeatherCallback {
            override fun onWeatherDataChanged(data: WeatherDataBean, isShow: Boolean) {
                weatherDataBean = data
                weatherVisible = isShow
                listener?.onWeatherDataChanged(data, isShow)
            }
        })
        viewModel?.onCreate()
        L.i("LightRoomWeather", "bindActivity weatherService=${service != null}")
    }

    fun onUserLogin() {
        val activity = activityRef?.get() ?: return
        viewModel?.onDestroy()
        // Must be null before the call, or bindActivity's same-activity guard would return without
        // rebuilding.
        viewModel = null
        bindActivity(activity)
    }

    fun onUserLogout() {
        viewModel?.onDestroy()
        viewModel = null
        val cleared = WeatherDataBean()
        weatherDataBean = null
        weatherVisible = false
        listener?.onWeatherDataChanged(cleared, false)
    }
}
