/*
 * Binds the weather card row: when not visible it hides the row and collapses it to zero height,
 * otherwise it shows either a location-settings prompt or the temperature/humidity text with a
 * weather icon, each with its own click action. createViewHolder wraps the inflated card layout in
 * a FrameLayout sized 128 dp, and bind switches that height between 128 dp and 0 so a hidden card
 * takes no space.
 */
package com.calverex.smart.homepage.light.room.dpc.widget.weather

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.common_card_api.weather.bean.WeatherDataBean
import com.calverex.smart.common_card_api.weather.bean.WeatherState
import com.calverex.smart.home.ui.light.R
import com.calverex.smart.homepage.light.room.dpc.util.LightWeatherUtils
import com.calverex.stencil.utils.ViewUtil

internal class LightRoomWeatherHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val iconView: AppCompatImageView = itemView.findViewById(R.id.weather_icon)
    private val weatherView: TextView = itemView.findViewById(R.id.weather_view)
    private val settingView: TextView = itemView.findViewById(R.id.weather_setting)

    fun bind(dataBean: WeatherDataBean?, visible: Boolean) {
        itemView.visibility = if (visible) View.VISIBLE else View.GONE
        // The layout params are reassigned rather than only mutated, so the view requests a new
        // layout and the height change takes effect.
        itemView.layoutParams = itemView.layoutParams.also {
            it.height = if (visible) (itemView as ViewGroup).dpToPx(128) else 0
        }
        // A hidden row keeps whatever child visibility and click listener it had from its last
        // visible bind.
        if (visible.not()) return

        // A null bean takes the else branch, so the temperature views are shown and null is passed
        // to both LightWeatherUtils calls.
        if (dataBean?.state == WeatherState.NO_LOCATION) {
            iconView.visibility = View.GONE
            weatherView.visibility = View.GONE
            settingView.visibility = View.VISIBLE
            ViewUtil.setOnClickListener(itemView) {
                LightWeatherUtils.openFamilyLocationSetting(itemView.context)
            }
        } else {
            iconView.visibility = View.VISIBLE
            weatherView.visibility = View.VISIBLE
            settingView.visibility = View.GONE
            weatherView.text = LightWeatherUtils.buildTempHumidityText(dataBean?.weatherData?.airData)
            iconView.setImageResource(
                LightWeatherUtils.getWeatherIconResId(
                    itemView.context,
                    dataBean?.weatherData?.weatherData?.mark
                )
            )
            ViewUtil.setOnClickListener(itemView) {
                LightWeatherUtils.openWeatherDetails(itemView.context)
            }
        }

        L.i(
            "LightRoomWeather",
            "holder bind visible=$visible state=${dataBean?.state}"
        )
    }

    companion object {
        fun createViewHolder(parent: ViewGroup): LightRoomWeatherHolder {
            // The inflated layout is wrapped so the row height is fixed at 128 dp while shown,
            // whatever the layout's root declares.
            val wrapper = FrameLayout(parent.context).apply {
                layoutParams = RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    parent.dpToPx(128)
                )
            }
            LayoutInflater.from(parent.context).inflate(
                R.layout.light_room_weather_card_layout,
                wrapper,
                true
            )
            return LightRoomWeatherHolder(wrapper)
        }

        /**
         * Truncates rather than rounds: 128 dp at density 1.5 gives 192 px, and at density 2.75
         * gives 352 px.
         */
        private fun ViewGroup.dpToPx(value: Int): Int =
            (value * resources.displayMetrics.density).toInt()
    }
}
