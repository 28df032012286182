/*
 * Single-row adapter that keeps the latest weather bean and visibility flag and passes both to its
 * one holder on every bind; updateWeather replaces the pair and rebinds everything.
 */
package com.calverex.smart.homepage.light.room.dpc.widget.weather

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.calverex.smart.common_card_api.weather.bean.WeatherDataBean

internal class LightRoomWeatherAdapter : RecyclerView.Adapter<LightRoomWeatherHolder>() {
    private var weatherDataBean: WeatherDataBean? = null
    private var weatherVisible: Boolean = false

    fun updateWeather(dataBean: WeatherDataBean?, visible: Boolean) {
        weatherDataBean = dataBean
        weatherVisible = visible
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LightRoomWeatherHolder {
        return LightRoomWeatherHolder.createViewHolder(parent)
    }

    override fun onBindViewHolder(holder: LightRoomWeatherHolder, position: Int) {
        holder.bind(weatherDataBean, weatherVisible)
    }

    /**
     * Always one row, even when hidden; the holder collapses it to zero height rather than the
     * adapter removing it.
     */
    override fun getItemCount(): Int = 1
}
