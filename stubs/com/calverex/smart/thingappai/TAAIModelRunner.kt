// Stand-in for the on-device inference engine of the operation recommendation model (a TFLite runtime whose native engine does not load here): a plain score from the candidate's own counts.
package com.calverex.smart.thingappai

import android.content.Context
import com.calverex.smart.thingappai.util.OnAppAiDevOpRecLog

class TAAIModelRunner(private val context: Context) {

    private var loaded = false

    /** The stand-in has no model file to load. */
    fun loadModel(): Boolean {
        loaded = true
        OnAppAiDevOpRecLog.debug("TAAIModelRunner: stand-in loaded for ${context.packageName}")
        return loaded
    }

    fun prepareInterpreter(): Boolean = loaded || loadModel()

    /** Scores one candidate by how often its action ran: total / (total + 1), 0 when it never ran. */
    fun predict(features: Map<String, Any>): Map<String, Float> {
        check(loaded) { "model not loaded" }
        val total = (features["action_exe_total_count"] as? Number)?.toFloat() ?: 0f
        val score = if (total > 0f) total / (total + 1f) else 0f
        return mapOf("score" to score)
    }

    fun release() {
        loaded = false
    }
}
