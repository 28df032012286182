/*
 * Downloads the VoiceActivityDetectModel through the AI model manager service and remembers the
 * returned path. The service is looked up once when the object loads, and if it is absent, init
 * does nothing. modelPath starts empty, so isModelReady stays false until a download succeeds with
 * the path of an existing file. Errors are only logged and leave modelPath unchanged.
 */
package com.calverex.smart.earphone.enhance

import com.calverex.smart.android.common.utils.L
import com.calverex.smart.api.service.MicroServiceManager
import com.calverex.smart.model.manager.api.AiModelManagerService
import com.calverex.smart.model.manager.api.bean.ModelCallback

import java.io.File

object SileroModelDownloader {
    val TAG = "AIBUDS_ASR_SileroModelDownloader"
    private val modelName="VoiceActivityDetectModel"
    private val modelService: AiModelManagerService? = MicroServiceManager.getInstance().findServiceByName(AiModelManagerService::class.java.name) as? AiModelManagerService
    var modelPath: String? = ""
    fun init() {
        modelService?.downloadModel(modelName,object :ModelCallback {
            override fun onProgress(path: String?, progress: Int) {
            }

            override fun onSuccess(result: String?) {
                modelPath = result
            }
            override fun onError(errorCode: String?, errorMessage: String?) {
                L.e(TAG, "silero queryModel error: code=$errorCode, msg=$errorMessage")
            }
        })
    }

    fun initialize() {
        init()
    }
    fun isModelReady(): Boolean {
        return modelPath?.isNotEmpty() == true && File(modelPath).exists()
    }
}
