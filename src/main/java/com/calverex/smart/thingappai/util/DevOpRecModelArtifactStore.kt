package com.calverex.smart.thingappai.util

import android.content.Context
import com.alibaba.fastjson.JSON
import com.calverex.smart.model.manager.api.bean.ModelResponseBean
import java.io.File
import java.nio.ByteBuffer

/**
 * The device-operation recommendation model on disk: the model file and its config (version and
 * the files that came with it), under files/devoprec.
 */
object DevOpRecModelArtifactStore {

    fun artifactDir(context: Context): File = File(context.filesDir, "devoprec")

    fun modelFile(context: Context): File = File(artifactDir(context), "model.tflite")

    fun modelConfigFile(context: Context): File = File(artifactDir(context), "model_config.json")

    /** False when the response holds no model. */
    fun persist(context: Context, response: ModelResponseBean): Boolean {
        val model = response.model ?: return false
        val dir = artifactDir(context)
        if (!dir.isDirectory && !dir.mkdirs()) return false
        modelFile(context).writeBytes(model.bytes())
        response.fileList.forEach { (name, buffer) ->
            if (buffer !== model) File(dir, File(name).name).writeBytes(buffer.bytes())
        }
        val config = mapOf("version" to response.version, "files" to response.fileList.keys.toList())
        modelConfigFile(context).writeText(JSON.toJSONString(config))
        return true
    }

    private fun ByteBuffer.bytes(): ByteArray {
        val copy = duplicate()
        copy.rewind()
        return ByteArray(copy.remaining()).also { copy.get(it) }
    }
}
