/*
 * Holds one file preview card read from JSON, with each string field trimmed and defaulted to
 * empty. The task checks derive their state from taskStatus through TaskStatus.
 */
package com.calverex.smart.ai.aiassistant.ui.adapter

import com.alibaba.fastjson.JSONObject
import com.calverex.smart.ai.aiassistant.ui.data.TaskStatus

/**
 * 解析文件卡片预览数据。
 */
data class FilePreviewCardData(
    val cover : String,
    val name : String,
    val fileUrl : String,
    val fileType : String,
    val taskStatus : String,
    val taskStatusName : String,
    val taskType : String,
    val taskId : String,
) {
    /**
     * Available means a non-empty taskId, a status that is not terminal, and not STOPPING. A null
     * status passes both status checks.
     */
    fun isAvailable() : Boolean {
        return taskId.isNotEmpty() && !isFinished() && status != TaskStatus.STOPPING
    }

    fun isSuccess() : Boolean {
        return status == TaskStatus.SUCCESS
    }

    fun isFinished() : Boolean {
        return status?.isTerminal ?: false
    }

    /**
     * A getter, so it is worked out on each access and always follows taskStatus.
     */
    val status get() = TaskStatus.fromRaw(taskStatus)

    companion object{
        fun parse(cardData : JSONObject?) : FilePreviewCardData? {
            val card = cardData ?: return null
            val finalName = card.getString("name")?.trim() ?: ""
            val finalCover = card.getString("cover")?.trim() ?: ""
            val finalFileUrl = card.getString("fileUrl")?.trim() ?: ""
            // Values that are only whitespace count as empty. For example, {"fileType":"pdf"}
            // alone yields null, but a name alone is enough.
            if (finalName.isEmpty() && finalCover.isEmpty() && finalFileUrl.isEmpty()) {
                return null
            }
            return FilePreviewCardData(
                cover = finalCover,
                name = finalName,
                fileUrl = finalFileUrl,
                fileType = card.getString("fileType")?.trim() ?: "",
                taskStatus = TaskStatus.normalize(card.getString("taskStatus")),
                taskStatusName = card.getString("taskStatusName")?.trim() ?: "",
                taskType = card.getString("taskType")?.trim() ?: "",
                taskId = card.getString("taskId")?.trim() ?: ""
            )
        }
    }
}
