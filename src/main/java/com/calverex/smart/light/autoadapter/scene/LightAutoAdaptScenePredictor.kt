package com.calverex.smart.light.autoadapter.scene

import com.alibaba.fastjson.JSON
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * The model takes the mean switch, brightness and colour temperature (each 0..1) of the scene's
 * light actions and gives the same three values for a light moved into the room.
 */
object LightAutoAdaptScenePredictor {

    val FEATURES = listOf("switch", "bright", "temp")

    fun predict(engine: LightAutoAdaptSceneInferenceEngine, sceneModelInputJson: String): Map<String, Any> {
        val actions = JSON.parseArray(sceneModelInputJson)
        require(actions.isNotEmpty()) { "empty scene model input" }
        val input = ByteBuffer.allocateDirect(FEATURES.size * Float.SIZE_BYTES).order(ByteOrder.nativeOrder())
        FEATURES.forEach { key ->
            input.putFloat(actions.map { (it as Map<*, *>)[key] as? Number ?: 0f }.map { it.toFloat() }.average().toFloat())
        }
        input.rewind()
        val output = engine.infer(intArrayOf(1, FEATURES.size), input, FEATURES.size)
        return FEATURES.withIndex().associate { (i, key) -> key to output.getOrElse(i) { 0f } }
    }
}
