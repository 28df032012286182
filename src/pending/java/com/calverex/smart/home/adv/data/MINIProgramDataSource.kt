/*
 * Extension functions on MiniProgramMediumDataBean that read its JSON `detail` string in a way
 * that depends on the card's `code`. Weather-card beans yield indoor dashboard readings:
 * temperature, humidity, or the first three entries as sub-data beans. Energy-card beans yield an
 * EnergyDetail with formatted values, today's consumption, or low-carbon pairs. Each reader first
 * checks the card type with isHeathSpace or isEnergy, then parses `detail`, and catches any
 * exception so that it returns an empty pair or null instead of throwing. The energy readers share
 * formatValue, which drops the fraction from large numbers.
 */
package com.calverex.smart.home.adv.data

import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.calverex.smart.dashboard.api.bean.WeatherDetail
import com.calverex.smart.home.adv.api.bean.MiniProgramMediumDataBean
import com.calverex.smart.home.adv.api.bean.SpaceCardSubBean
import com.calverex.smart.home.adv.api.bean.SpaceCardSubDataBean
import com.calverex.smart.intelligence.api.bean.CardType
import com.calverex.smart.intelligence.api.bean.EnergyDetail
import com.calverex.smart.intelligence.api.bean.EnergyPair
import org.json.JSONObject

fun MiniProgramMediumDataBean.isHeathSpace() = TextUtils.equals(CardType.WEATHER_CARD.cardId, code)

/**
 * Searches the "indoor" array for the entry whose fieldName is "temp" and returns its value paired
 * with its unit. A non-weather card, a parse failure and a missing entry all give "" to "", so the
 * pair itself is never null despite the nullable return type.
 */
fun MiniProgramMediumDataBean.getSpaceDevTemp(): Pair<String, String>? {
    if (isHeathSpace()) {
        try {
            val detailJson = JSONObject(detail)
            val dashBoards =
                JSON.parseArray(
                    detailJson.getString("indoor"), WeatherDetail.DashBoardBean2::class.java
                )
            val dashBoard = dashBoards.firstOrNull { it.fieldName == "temp" }
            return if (null != dashBoard) {
                dashBoard.value to dashBoard.unit
            } else {
                "" to ""
            }
        } catch (e: Exception) {
            return "" to ""
        }
    } else {
        return "" to ""
    }
}

/**
 * Does the same lookup as getSpaceDevTemp, but for the "humidity" entry.
 */
fun MiniProgramMediumDataBean.getSpaceDevHumidity(): Pair<String, String>? {
    if (isHeathSpace()) {
        try {
            val detailJson = JSONObject(detail)
            val dashBoards =
                JSON.parseArray(
                    detailJson.getString("indoor"), WeatherDetail.DashBoardBean2::class.java
                )
            val dashBoard = dashBoards.firstOrNull { it.fieldName == "humidity" }
            return if (null != dashBoard) {
                dashBoard.value to dashBoard.unit
            } else {
                "" to ""
            }
        } catch (e: Exception) {
            return "" to ""
        }
    } else {
        return "" to ""
    }
}

/**
 * Maps at most the first three indoor entries to SpaceCardSubDataBean, using their position as the
 * index; for example, five entries yield indices 0, 1 and 2. A wrong card type or a parse failure
 * gives null, while an empty indoor array gives an empty list.
 */
fun MiniProgramMediumDataBean.getSpaceDataList(): List<SpaceCardSubDataBean>? {
    return if (isHeathSpace()) {
        try {
            val detailJson = JSONObject(detail)
            val indoorJson = detailJson.getString("indoor")
            val dashBoards =
                JSON.parseArray(
                    indoorJson, WeatherDetail.DashBoardBean2::class.java
                )
            dashBoards.take(3)
                .mapIndexed { index, dashBoard ->
                    SpaceCardSubDataBean(
                        index,
                        SpaceCardSubBean(
                            dashBoard.fieldName, dashBoard.name, dashBoard.unit, dashBoard.value,dashBoard.icon
                        )
                    )
                }
        } catch (e: Exception) {
            null
        }
    } else {
        null
    }
}

fun MiniProgramMediumDataBean.isEnergy() = TextUtils.equals(CardType.ENERGY_CARD.cardId, this.code)

// Values above the threshold lose their fraction; empty values become "--".
private fun formatValue(value: String?, threshold: Double = 1000.0): String {
    if (value.isNullOrEmpty()) {
        return "--"
    }
    return try {
        val v = value.toDouble()
        // The comparison is strict, so with threshold 1000.0 "1000.5" stays as written and
        // "1234.56" becomes "1234", because toInt truncates toward zero. Text that is not a number
        // comes back unchanged.
        if (v > threshold) {
            v.toInt().toString()
        } else {
            value
        }
    } catch (e: NumberFormatException) {
        value
    }
}

/**
 * Returns null when status is "2" or totalValueNew is missing. Otherwise it changes the parsed
 * bean in place. Each field has its own threshold: 1000 for the total, 10000 for current power and
 * 100 for today. For example, a todayValue of "150.4" shows as "150", while "99.9" stays.
 */
fun MiniProgramMediumDataBean.getEnergyPowerData(): EnergyDetail? {
    if (isEnergy()) {
        try {
            val energyDetailBean = JSON.parseObject(detail, EnergyDetail::class.java)
            val status = energyDetailBean.status
            val totalValueNew = energyDetailBean.totalValueNew
            if (status == "2" || totalValueNew.isNullOrEmpty()) {
                return null
            } else {
                // totalValue is always overwritten from totalValueNew, so any totalValue present
                // in the JSON is discarded.
                energyDetailBean.totalValue = formatValue(energyDetailBean.totalValueNew, 1000.0)
                energyDetailBean.unit = energyDetailBean.unit ?: "kWh"
                // An empty or missing currentPower becomes "--" through formatValue.
                energyDetailBean.currentPower = formatValue(energyDetailBean.currentPower, 10000.0)
                energyDetailBean.currentPowerUnit = energyDetailBean.currentPowerUnit ?: "w"
                energyDetailBean.todayValue = formatValue(energyDetailBean.todayValue, 100.0)
                return energyDetailBean
            }
        } catch (e: Exception) {
            return null
        }
    }
    return null
}

/**
 * Returns null for a non-energy card, for status "2", for an empty todayValue or for a parse
 * failure.
 */
fun MiniProgramMediumDataBean.getEnergyTodayPower(): Pair<String, String>? {
    if (isEnergy()) {

        try {
            val energyDetailBean = JSON.parseObject(detail, EnergyDetail::class.java)
            val status = energyDetailBean.status
            if (status == "2") {
                return null
            } else {
                val todayValue = energyDetailBean.todayValue
                if (todayValue.isNullOrEmpty()) {
                    return null
                }
                val todayPower = formatValue(energyDetailBean.todayValue, 100.0)
                return if (todayPower.isEmpty()) {
                    "--" to "kwh"
                } else {
                    // The unit is taken directly from the parsed detail; the "kWh" default that
                    // getEnergyPowerData applies is not used here.
                    todayPower to energyDetailBean.unit
                }
            }
        } catch (e: Exception) {
            return null
        }
    } else {
        return null
    }
}

/**
 * A missing lowCarbonData gives an empty list, which is distinct from the null returned for a
 * wrong card type or a parse failure.
 */
fun MiniProgramMediumDataBean.getEnergyLowCarbonData(): List<EnergyPair>? {
    return if (isEnergy()) {
        try {
            val energyDetailBean = JSON.parseObject(detail, EnergyDetail::class.java)
            energyDetailBean.lowCarbonData?.toList() ?: arrayListOf()
        } catch (e: Exception) {
            null
        }
    } else {
        null
    }
}
