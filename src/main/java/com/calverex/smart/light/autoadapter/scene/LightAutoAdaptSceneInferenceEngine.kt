/*
 * Wraps a TFLite engine from ThingInferenceEngineFactory for scene inference with one input and
 * float output. Callers build it with create, call loadModel with the model bytes and options, run
 * infer, and finally call release. loadModel turns the options into a JSON string, binding the
 * trace id into the shared trace info first, and throws when the engine returns a nonzero code.
 * infer wraps the caller's bytes in a single input tensor and runs the engine. It reads the first
 * output back as native-order floats, sized from the engine's reported output shape.
 */
package com.calverex.smart.light.autoadapter.scene

import android.content.Context
import com.calverex.inference.ThingInferenceEngine
import com.calverex.inference.ThingInferenceEngineFactory
import com.calverex.inference.ThingInferenceTensor
import org.json.JSONObject
import java.nio.Buffer
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * Only create builds instances, so every wrapper holds a non-null engine.
 */
class LightAutoAdaptSceneInferenceEngine private constructor(
    private val engine: ThingInferenceEngine
) {

    data class LoadOptions(
        val traceId: String,
        val traceInfo: LightAutoAdaptSceneTraceInfo,
        val useGpu: Boolean,
        val numThreads: Int
    )

    companion object {
        /**
         * A null factory result throws IllegalStateException through error.
         */
        fun create(context: Context): LightAutoAdaptSceneInferenceEngine {
            val engine = ThingInferenceEngineFactory.createTfliteEngine(context.applicationContext)
                ?: error("ThingInferenceEngineFactory.createTfliteEngine returned null")
            return LightAutoAdaptSceneInferenceEngine(engine)
        }
    }

    fun loadModel(
        modelData: ByteBuffer,
        options: LoadOptions
    ) {
        // A blank trace id throws IllegalArgumentException here, before the engine is touched.
        val optionJson = buildOptionsJson(options)
        "loadModelFromData options=$optionJson"
        val code = engine.loadModelFromData(
            modelData.duplicateInNativeOrder(),
            optionJson
        )
        if (code != 0) {
            throw IllegalStateException("ThingInferenceEngine.loadModelFromData failed, code=$code")
        }
        logEngineInfo()
    }

    fun infer(
        inputShape: IntArray,
        inputData: ByteBuffer,
        expectedOutputSize: Int
    ): FloatArray {
        val inputInfo = engine.inputTensorInfo?.firstOrNull()
        val actualInputShape = inputInfo?.shape ?: inputShape
        if (!actualInputShape.contentEquals(inputShape)) {
            "input shape mismatch, expected=${inputShape.contentToString()} actual=${actualInputShape.contentToString()}"
        }
        val inputTensor = ThingInferenceTensor(
            actualInputShape,
            0,
            inputData.duplicateInNativeOrder()
        )
        val outputTensors = engine.infer(arrayOf(inputTensor))
            ?: error("ThingInferenceEngine.infer returned null")
        val firstOutput = outputTensors.firstOrNull()
            ?: error("ThingInferenceEngine.infer returned empty outputs")
        val outputBuffer = firstOutput.data
        // The element count is the product of the first output's dimensions, so [1, 8] gives 8. A
        // zero dimension gives 0, which is raised to 1. Missing info or an empty shape falls back
        // to expectedOutputSize.
        val outputFloatCount = engine.outputTensorInfo?.firstOrNull()?.shape
            ?.takeIf { it.isNotEmpty() }
            ?.fold(1) {
                acc, dim -> acc * dim
            }?.coerceAtLeast(1) ?: expectedOutputSize
        if (outputFloatCount != expectedOutputSize) {
            "output size mismatch, expected=$expectedOutputSize actual=$outputFloatCount"
        }
        // The engine-derived count, not expectedOutputSize, decides how many floats are read.
        return outputBuffer
            .duplicateInNativeOrder()
            .toFloatArray(outputFloatCount)
    }

    fun release() {
        runCatching { engine.unloadModel() }
        // Each step is wrapped separately, so close still runs when unloading throws.
        runCatching { engine.close() }
    }

    private fun buildOptionsJson(options: LoadOptions): String {
        require(options.traceId.isNotBlank()) { "traceId must not be blank" }
        options.traceInfo.bindTraceId(options.traceId)
        val optionJson = JSONObject()
            .put("trace_id", options.traceId)
            .put("useGpu", options.useGpu)
            .put("numThreads", options.numThreads)
        options.traceInfo.recordLoadOptions(optionJson)
        return optionJson.toString()
    }

    private fun ByteBuffer.duplicateInNativeOrder(): ByteBuffer {
        // Rewinding moves the position to zero, so reads start at the buffer's first byte whatever
        // the caller's position was.
        return duplicate().order(ByteOrder.nativeOrder()).apply { (this as Buffer).rewind() }
    }

    // Diagnostic text is composed here but not written anywhere.
    private fun logEngineInfo() {
        val engineName = engine.engineName
        val engineVersion = engine.engineVersion
        "engine=$engineName version=$engineVersion"
        logTensors("input", engine.inputTensorInfo)
        logTensors("output", engine.outputTensorInfo)
    }

    private fun logTensors(prefix: String, tensors: Array<ThingInferenceTensor>?) {
        val safeTensors = tensors.orEmpty()
        "$prefix tensor count=${safeTensors.size}"
        safeTensors.forEachIndexed { index, tensor ->
            "  $prefix[$index] shape=${tensor.shape.contentToString()} type=${tensor.dataType}"
        }
    }
}

private fun ByteBuffer.toFloatArray(expectedSize: Int): FloatArray {
    return readFloats(expectedSize)
}

private fun ByteBuffer.readFloats(expectedSize: Int): FloatArray {
    val buffer = this
    // Each float32 needs Float.SIZE_BYTES (4) bytes, so 8 floats need 32 remaining bytes; fewer
    // throws IllegalArgumentException.
    require(buffer.remaining() >= expectedSize * Float.SIZE_BYTES) {
        "ByteBuffer does not contain enough float32 data, remaining=${buffer.remaining()} " +
                "expectedBytes=${expectedSize * Float.SIZE_BYTES}"
    }
    return FloatArray(expectedSize) { buffer.float }
}
