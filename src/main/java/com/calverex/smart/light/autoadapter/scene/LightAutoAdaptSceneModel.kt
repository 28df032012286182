/*
 * Loads a model's bytes on the given executor and calls back on that executor's thread. Bytes come
 * from memory first, then the file; a missing file becomes a failed Result with
 * FileNotFoundException. Each load copies the bytes into a new direct buffer in native byte order.
 */
package com.calverex.smart.light.autoadapter.scene

import com.calverex.smart.api.MicroContext
import java.io.File
import java.io.FileNotFoundException
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executor

/**
 * The scene model of an agent key: the model file kept in the app's files
 * (light_auto_adapt/<agent key>.tflite), read on the caller's executor and kept in memory unless
 * the caller releases it after loading.
 */
object LightAutoAdaptSceneModel {

    class LoadResult(
        val modelData: ByteBuffer,
        val traceId: String,
        val traceInfo: LightAutoAdaptSceneTraceInfo
    )

    private val loaded = ConcurrentHashMap<String, ByteArray>()

    fun modelFile(agentKey: String): File =
        File(MicroContext.getApplication().filesDir, "light_auto_adapt/$agentKey.tflite")

    fun loadModelData(
        executor: Executor,
        releaseModelAfterLoad: Boolean,
        fetchModelAgentKey: String,
        traceInfo: LightAutoAdaptSceneTraceInfo,
        traceId: String?,
        callback: (Result<LoadResult>) -> Unit
    ) {
        executor.execute {
            // runCatching turns read errors into a failed Result instead of throwing on the
            // executor.
            callback(runCatching {
                val bytes = loaded[fetchModelAgentKey] ?: modelFile(fetchModelAgentKey)
                    .takeIf { it.isFile }?.readBytes()
                ?: throw FileNotFoundException("no scene model for $fetchModelAgentKey")
                // With release set, the entry is dropped even if just read from memory, so the
                // next load reads the file again; otherwise the bytes stay cached.
                if (releaseModelAfterLoad) loaded.remove(fetchModelAgentKey) else loaded[fetchModelAgentKey] = bytes
                val data = ByteBuffer.allocateDirect(bytes.size).order(ByteOrder.nativeOrder())
                data.put(bytes).rewind()
                LoadResult(data, traceId ?: UUID.randomUUID().toString(), traceInfo)
            })
        }
    }
}
