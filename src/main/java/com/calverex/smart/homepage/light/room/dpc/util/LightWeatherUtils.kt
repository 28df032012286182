/*
 * Helpers for the weather area of the light home page: mapping a weather icon name to a drawable
 * resource, formatting temperature and humidity into one label, and routing to the weather detail
 * and family location pages.
 */
package com.calverex.smart.homepage.light.room.dpc.util

import android.content.Context
import android.os.Bundle
import com.calverex.smart.api.router.UrlRouter
import com.calverex.smart.common_card_api.weather.bean.DashBoardBean
import com.calverex.smart.homepage.light.util.LightHomeUtil
import com.calverex.smart.uibizcomponents.home.weather.constant.WeatherMark
import java.util.Locale

object LightWeatherUtils {
    @JvmStatic
    fun getWeatherIconResId(context: Context, iconName: String?): Int {
        // A null name becomes "none", and any name that is not a WeatherMark constant falls back
        // to NONE, so the lookup never throws.
        val safeIconName = iconName ?: "none"
        val mark = runCatching { WeatherMark.valueOf(safeIconName.uppercase(Locale.US)) }
            .getOrDefault(WeatherMark.NONE)
            .let { if (it == WeatherMark.CLEAR) WeatherMark.SUNNY else it }
        val drawableName = "thing_ui_biz_weather_${mark.name.lowercase(Locale.US)}_s4"
        // getIdentifier returns 0 when no drawable of that name exists, so callers must handle 0.
        return context.resources.getIdentifier(drawableName, "drawable", context.packageName)
    }

    @JvmStatic
    fun buildTempHumidityText(airData: List<DashBoardBean>?): String {
        // Only the first entry whose fieldName is "temp" is used; null or empty data gives an
        // empty string.
        val temp = airData?.firstOrNull { it.fieldName == "temp" }
        var tempText = temp?.let { "${it.value}${it.unit}" } ?: ""
        val humidity = airData?.firstOrNull { it.fieldName == "humidity" }
        val humidityText = humidity?.let { "${it.value}${it.unit}" } ?: ""
        // With temp 22, unit "°C" and humidity 40, unit "%", the result is "22°C / 40%".
        // Temperature alone is returned unchanged, but humidity without temperature yields "".
        tempText = if (tempText.isNotEmpty() && humidityText.isNotEmpty()) {
            "$tempText / $humidityText"
        } else if (tempText.isNotEmpty() && humidityText.isEmpty()) {
            tempText
        } else {
            ""
        }
        return tempText
    }

    @JvmStatic
    fun openWeatherDetails(context: Context?) {
        val builder = UrlRouter.makeBuilder(context, "weather_details")
        UrlRouter.execute(builder)
    }

    @JvmStatic
    fun openFamilyLocationSetting(context: Context?) {
        val bundle = Bundle()
        bundle.putBoolean("is_family_location", true)
        // familyName may be stored as null when there is no current home.
        val homeBean = LightHomeUtil.getCurrentHome()
        bundle.putString("familyName", homeBean?.name)
        // homeId is only added when a current home exists, so the target page may receive no
        // homeId.
        LightHomeUtil.getCurrentHome()?.let {
            bundle.putLong("homeId", it.homeId)
        }
        UrlRouter.execute(UrlRouter.makeBuilder(context, "family_location_setting", bundle))
    }
}
