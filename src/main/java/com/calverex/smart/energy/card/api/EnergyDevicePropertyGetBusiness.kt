/*
 * Asks the device property service for a device's weekly user schedule and reports whether at
 * least one time slot in it is actually set. getScheduleData builds every schedule code, sends
 * them comma-joined with the device id, and passes the untyped result to hasValidScheduleData.
 * That method accepts either a map of code to value or a list of code/value entries. A failed call
 * gives false with no throwable; only a blank devId also passes an exception.
 */
package com.calverex.smart.energy.card.api

import com.calverex.smart.android.base.ApiParams
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.android.network.Business
import com.calverex.smart.android.network.http.BusinessResponse
import com.calverex.smart.energy.card.utils.EnergyCardTrace
import com.calverex.smart.energy.card.utils.logTagOf

class EnergyDevicePropertyGetBusiness : Business() {

    companion object {
        private val TAG = logTagOf(EnergyDevicePropertyGetBusiness::class.java)
        /**
         * Both the code builder and the checker iterate this list to form the day part of each
         * code.
         */
        private val WEEK_DAY_KEYS = listOf("sun_day", "mon_day", "tue_day", "wed_day", "thu_day", "fri_day", "sat_day")
        private val SCHEDULE_FIELD_SUFFIXES = listOf("start", "end", "power", "mode", "soc", "pv_abandon", "ignore_anti_backflow")
    }

    fun getScheduleData(devId: String, callback: (Boolean, Throwable?) -> Unit) {
        if (devId.isBlank()) {
            L.w(TAG, "getScheduleData invalid devId")
            callback(false, IllegalArgumentException("Invalid devId"))
            return
        }

        // 8 slots × 7 days × 7 suffixes gives 392 codes, for example user_sun_day_time1_start.
        val codes = buildList {
            for (slot in 0..7) {
                for (day in WEEK_DAY_KEYS) {
                    for (suffix in SCHEDULE_FIELD_SUFFIXES) {
                        add("user_${day}_time${slot + 1}_$suffix")
                    }
                }
            }
        }
        EnergyCardTrace.info(TAG, "api_schedule_get_start", devId, "codesCount=${codes.size}")

        val apiParams = ApiParams("m.energy.device.property.get", "1.0").apply {
            setSessionRequire(true)
            putPostData("devId", devId)
            putPostData("codes", codes.joinToString(","))
        }
        asyncRequest(
            apiParams,
            Any::class.java,
            object : Business.ResultListener<Any> {
                override fun onSuccess(
                    bizResponse: BusinessResponse?,
                    bizResult: Any?,
                    apiName: String?,
                ) {
                    val hasValidSchedule = hasValidScheduleData(bizResult)
                    EnergyCardTrace.info(TAG, "api_schedule_get_ok", devId, "hasValidSchedule=$hasValidSchedule")
                    callback(hasValidSchedule, null)
                }

                override fun onFailure(
                    bizResponse: BusinessResponse?,
                    bizResult: Any?,
                    apiName: String?,
                ) {
                    EnergyCardTrace.error(
                        TAG,
                        "api_schedule_get_fail",
                        devId,
                        "errorCode=${bizResponse?.errorCode} errorMsg=${bizResponse?.errorMsg}",
                    )
                    callback(false, null)
                }
            },
        )
    }

    // A slot counts as set when start, end and mode all have values and it is not 0000-0000
    private fun hasValidScheduleData(result: Any?): Boolean {
        // A map has its keys turned into text. A list keeps only map items, pairs each code with
        // its value, drops null or blank codes, and keeps the last value when a code repeats. Any
        // other shape counts as no schedule.
        val rawMap = when (result) {
            is Map<*, *> -> result.mapKeys { it.key.toString() }
            is List<*> -> result
                .filterIsInstance<Map<*, *>>()
                .associate { item ->
                    val code = item["code"] as? String
                    val value = item["value"]
                    code to value
                }
                .filterKeys { !it.isNullOrBlank() }
                .mapKeys { it.key!! }
            else -> return false
        }

        if (rawMap.isEmpty()) return false

        // Starts at the Sunday slot 1 and returns at the first slot that qualifies. Power, soc and
        // the other requested fields are not checked.
        for (day in WEEK_DAY_KEYS) {
            for (slot in 0..7) {
                val prefix = "user_${day}_time${slot + 1}"
                val start = rawMap["${prefix}_start"]
                val end = rawMap["${prefix}_end"]
                val mode = rawMap["${prefix}_mode"]

                val startValue = start.toStringValue()
                val endValue = end.toStringValue()
                val modeValue = mode.toStringValue()

                // The 0000 test compares text exactly. Start 0800, end 1000 and mode 1 qualify,
                // while start and end both "0000" do not.
                if (startValue.isNotBlank() &&
                    endValue.isNotBlank() &&
                    modeValue.isNotBlank() &&
                    !(startValue == "0000" && endValue == "0000")
                ) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Null or any type other than String or Number becomes blank, which stops that slot from
     * counting.
     */
    private fun Any?.toStringValue(): String {
        return when (this) {
            is String -> this
            is Number -> toString()
            else -> ""
        }
    }
}
