/*
 * Groups the store's actions by devId, dpCode and dpValue, then computes features from each
 * group's times. A single Calendar in the default time zone is reused for every time lookup.
 */
package com.calverex.smart.thingappai.recommendationservice.inference

import com.calverex.smart.thingappai.recommendationservice.model.TAAIActionDPDetail
import com.calverex.smart.thingappai.recommendationservice.model.TAAIRecommendationServiceConfig
import com.calverex.smart.thingappai.recommendationservice.store.TAAIActionStore
import java.util.Calendar
import java.util.concurrent.TimeUnit

/**
 * Turns the stored operations into candidates: one per (target, dp, value), with the model's input
 * features (counts, day and hour distributions, gaps), the most frequent first, at most
 * config.maxCandidates.
 */
class TAAIFeatureBuilder {

    fun buildCandidates(
        store: TAAIActionStore,
        config: TAAIRecommendationServiceConfig,
        curHour: Int,
        now: Long = System.currentTimeMillis(),
    ): List<TAAIInferenceCandidate> {
        // The key becomes the actionId. A null part prints as "null", so such logs still group
        // together.
        val groups = store.actions().groupBy { "${it.devId}|${it.dpCode}|${it.dpValue}" }
        val cal = Calendar.getInstance()
        return groups.entries
            .sortedByDescending { it.value.size }
            .take(config.maxCandidates.coerceAtLeast(0))
            .map { (actionId, logs) ->
                val last = logs.maxOf { it.time }
                val dayDist = IntArray(DAYS)
                val hourDist = IntArray(24)
                logs.forEach { log ->
                    val daysAgo = TimeUnit.MILLISECONDS.toDays(now - log.time).toInt()
                    // Oldest to newest: today goes to index 13 and yesterday to 12, while logs 14
                    // or more days old are not counted.
                    if (daysAgo in 0 until DAYS) dayDist[DAYS - 1 - daysAgo]++
                    cal.timeInMillis = log.time
                    // Hour counts take every log in the group, whatever its age.
                    hourDist[cal.get(Calendar.HOUR_OF_DAY)]++
                }
                // Reset to now so the month, day and weekday below describe the present, not the
                // last log.
                cal.timeInMillis = now
                // devId, dpCode and dpValue are shared by the group; productId and dpId come from
                // its first log.
                val first = logs.first()
                val detail = TAAIActionDPDetail().apply {
                    devId = first.devId
                    productId = first.productId
                    dpId = first.dpId
                    dpCode = first.dpCode
                    dpValue = first.dpValue
                }
                // action_exe_count is the count for the hour before curHour (curHour 9 reads hour
                // 8, and 0 clamps to 0). The gap is whole days since the latest log, and the days
                // value counts days in the window with any log. month adds 1 because Calendar
                // months start at 0, and day_of_week counts Sunday as 1.
                val features = mapOf<String, Any>(
                    "action_type" to "device_one_tap",
                    "action_exe_count" to hourDist[(curHour - 1).coerceIn(0, 23)],
                    "action_exe_total_count" to logs.size,
                    "action_exe_gap" to TimeUnit.MILLISECONDS.toDays(now - last),
                    "action_exe_days" to dayDist.count { it > 0 },
                    "action_exe_dist_day" to dayDist.joinToString("_"),
                    "action_exe_dist_hour" to hourDist.joinToString("_"),
                    "action_item_count" to 1,
                    "action_info" to (first.productId ?: ""),
                    "month" to cal.get(Calendar.MONTH) + 1,
                    "day" to cal.get(Calendar.DAY_OF_MONTH),
                    "hour" to curHour,
                    "day_of_week" to cal.get(Calendar.DAY_OF_WEEK),
                )
                // The target is the devId, or empty when it is null.
                TAAIInferenceCandidate(actionId, first.devId.orEmpty(), listOf(detail), features)
            }
    }

    private companion object {
        /**
         * Length of the day window, in days.
         */
        const val DAYS = 14
    }
}
