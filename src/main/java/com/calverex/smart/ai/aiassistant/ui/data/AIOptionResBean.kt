package com.calverex.smart.ai.aiassistant.ui.data

import android.graphics.Bitmap
import com.calverex.smart.ai.aiassistant.ui.vm.UploadFileType

/**
 * A picture or file the user attached to the next question: its local copy, its upload state and,
 * once an uploaded picture is loaded, its bitmap.
 */
data class AIOptionResBean(
    val id: String,
    val path: String,
    val status: ResStatus,
    val fileType: UploadFileType = UploadFileType.IMAGE,
    val bitmap: Bitmap? = null,
)

/**
 * The attachments of the next question, in the order they were added.
 */
data class AIOptionParams(
    val resList: List<AIOptionResBean> = emptyList(),
) {
    fun updateRes(id: String, bean: AIOptionResBean): AIOptionParams =
        copy(resList = resList.map { if (it.id == id) bean else it })

    fun updateRes(id: String, status: ResStatus): AIOptionParams =
        copy(resList = resList.map { if (it.id == id) it.copy(status = status) else it })
}

enum class StatusCode {
    LOCAL,
    UPLOADING,
    SUCCEED,
    FAILED,
}

/**
 * Where an attachment's upload stands.
 */
sealed class ResStatus(open val code: StatusCode) {
    data class Local(override val code: StatusCode, val path: String) : ResStatus(code)
    data class Uploading(override val code: StatusCode, val progress: Int) : ResStatus(code)
    data class Succeed(override val code: StatusCode, val url: String) : ResStatus(code)
    data class Failed(override val code: StatusCode, val message: String?) : ResStatus(code)
}
