// Stand-in for the on-device inference engine of the operation recommendation model (a TFLite runtime that this build does not hold).
package com.calverex.smart.thingappai

import android.content.Context
import com.calverex.smart.thingappai.util.OnAppAiDevOpRecLog
import java.io.IOException

class TAAIModelRunner(private val context: Context) {

    private var loaded = false

    /** True when the model and its input description are in the app's assets. */
    fun loadModel(): Boolean {
        loaded = hasAsset(MODEL_FILE) && hasAsset(INPUT_FILE)
        if (!loaded) OnAppAiDevOpRecLog.warn("TAAIModelRunner: $MODEL_FILE or $INPUT_FILE missing from assets")
        return loaded
    }

    fun prepareInterpreter(): Boolean = loaded || loadModel()

    /** Scores one candidate; there is no inference runtime here, so a loaded model still can't run. */
    fun predict(features: Map<String, Any>): Map<String, Float> {
        check(loaded) { "model not loaded" }
        throw IllegalStateException("no inference runtime for ${features.size} features")
    }

    fun release() {
        loaded = false
    }

    private fun hasAsset(name: String): Boolean = try {
        context.assets.open(name).close()
        true
    } catch (e: IOException) {
        false
    }

    companion object {
        private const val MODEL_FILE = "model.tflite"
        private const val INPUT_FILE = "model_input.json"
    }
}
