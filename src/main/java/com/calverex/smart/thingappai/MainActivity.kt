/*
 * A demo activity that runs three hard-coded feature samples through TAAIModelRunner and shows
 * their scores in one TextView. onCreate shows a placeholder, then runInference loads the model.
 * It builds each sample with buildFeatureMap, calls predict, and replaces the text with the scores
 * or an error message. All of this runs synchronously on the main thread within onCreate.
 * Resources come from a context wrapped by DynamicResource in attachBaseContext.
 */
package com.calverex.smart.thingappai

import android.content.Context
import android.content.res.Resources
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.calverex.smart.dynamic.resource.DynamicResource

class MainActivity : AppCompatActivity() {

    /**
     * Build input feature Map using english semantic field names (aligned with model_input.json).
     */
    fun buildFeatureMap(
        actionType: String,
        actionExeCount: Number,
        actionExeTotalCount: Number,
        actionExeGap: Number,
        actionExeDays: Number,
        actionExeDistDay: String,
        actionExeDistHour: String,
        actionItemCount: Number,
        actionExeDurationMin: Number,
        actionExeDurationMax: Number,
        actionExeDurationAverage: Number,
        actionInfo: String,
        month: Int,
        day: Int,
        hour: Int,
        dayOfWeek: Int,
        gender: String,
        country: String,
        region: String,
        homeDeviceCount: Number,
        homeRoomCount: Number,
        homeRole: String
    ): Map<String, Any> = mapOf(
        "action_type" to actionType,
        "action_exe_count" to actionExeCount,
        "action_exe_total_count" to actionExeTotalCount,
        "action_exe_gap" to actionExeGap,
        "action_exe_days" to actionExeDays,
        "action_exe_dist_day" to actionExeDistDay,
        "action_exe_dist_hour" to actionExeDistHour,
        "action_item_count" to actionItemCount,
        "action_exe_duration_min" to actionExeDurationMin,
        "action_exe_duration_max" to actionExeDurationMax,
        "action_exe_duration_average" to actionExeDurationAverage,
        "action_info" to actionInfo,
        "month" to month,
        "day" to day,
        "hour" to hour,
        "day_of_week" to dayOfWeek,
        "gender" to gender,
        "country" to country,
        "region" to region,
        "home_device_count" to homeDeviceCount,
        "home_room_count" to homeRoomCount,
        "home_role" to homeRole
    )

    /**
     * Any exception from loading or predicting is caught and shown as text, and a false result
     * from loadModel stops the method before any prediction.
     */
    fun runInference(resultView: TextView) {
        try {
            val runner = TAAIModelRunner(this)
            if (!runner.loadModel()) {
                resultView.text = "Model load failed. Ensure output/model.tflite and model_input.json are merged into assets (run 'make export' in model/)."
                return
            }

            val lines = mutableListOf<String>()
            // Arguments follow buildFeatureMap's parameter order: action type, then execution
            // count, total count, gap and days. Next come the day and hour distribution strings,
            // item count, duration min, max and average, and action info. Then month, day, hour,
            // day of week, gender, country and region. Last are the home device and room counts
            // and the home role.
            val out1 = runner.predict(buildFeatureMap(
                "device_quick_action", 0, 5, 2, 5,
                "0_0_1_1_1_1_1_0_0_0_0_0_0_0", "0_0_0_0_0_0_0_0_0_0_5_0_0_0_0_0_0_0_0_0_0_0_0_0",
                7, 39, 40, 39.2,
                "3r8gc33pnqsxfe1g", 3, 29, 24, 7, "unknown", "CHL", "CHL.14.5.32_1",
                -1, -1, "unknown"
            ))
            // A missing score key prints 0.0 through the elvis default.
            lines.add("Quick action sample: score = ${out1["score"] ?: 0f}")

            // This is a one-tap sample with the same time, user and home fields as the first one;
            // counts, distributions, durations and item count differ.
            val out2 = runner.predict(buildFeatureMap(
                "device_one_tap", 1, 2, 0, 2,
                "1_1_0_0_0_0_0_0_0_0_0_0_0_0", "0_0_0_0_0_0_0_0_0_0_0_0_2_0_0_0_0_0_0_0_0_0_0_0",
                7, 35, 36, 35.5,
                "3r8gc33pnqsxfe1g", 3, 29, 24, 7, "unknown", "CHL", "CHL.14.5.32_1",
                -1, -1, "unknown"
            ))
            lines.add("One-tap sample A: score = ${out2["score"] ?: 0f}")

            // Sample B uses an item count of 1, the same duration of 2921 for min, max and
            // average, and a different action info and region.
            val out3 = runner.predict(buildFeatureMap(
                "device_one_tap", 0, 1, 1, 1,
                "0_1_0_0_0_0_0_0_0_0_0_0_0_0", "0_0_0_0_0_0_0_0_0_0_0_0_0_0_0_0_1_0_0_0_0_0_0_0",
                1, 2921, 2921, 2921,
                "pau1esxjuhslj4e5", 3, 29, 24, 7, "unknown", "CHL", "CHL.14.5.9_1",
                -1, -1, "unknown"
            ))
            lines.add("One-tap sample B: score = ${out3["score"] ?: 0f}")

            // This is written only after all three predictions succeed, so a failure in any sample
            // shows just the error text.
            resultView.text = "Sample inference (fields aligned with current model_input.json)\n" +
                lines.joinToString("\n")
        } catch (e: Exception) {
            resultView.text = "Error: ${e.message}\n\nEnsure model.tflite and model_input.json exist (run 'make export' in model/ to write to repo root output/, auto-merged into assets at build time)."
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val resultView = TextView(this).apply {
            setPadding(48, 48, 48, 48)
            // This is replaced within this same onCreate call by runInference.
            text = "Loading..."
        }
        setContentView(resultView)
        runInference(resultView)
    }
    override fun attachBaseContext(base: Context) {
        // Wrapping here routes resource lookups through the context returned by DynamicResource.
        super.attachBaseContext(DynamicResource.wrapContext(base))
    }
    /**
     * Returns the wrapped base context's resources instead of the superclass implementation,
     * matching the wrapping done in attachBaseContext.
     */
    override fun getResources(): Resources {
        return baseContext.resources
    }
}
