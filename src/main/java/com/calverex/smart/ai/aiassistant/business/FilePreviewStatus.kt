/*
 * Holds a file preview task's status as decoded from an MQTT payload, with empty-string defaults,
 * and turns it into card data.
 */
package com.calverex.smart.ai.aiassistant.business

import com.calverex.smart.ai.aiassistant.ui.adapter.FilePreviewCardData
import com.calverex.smart.ai.aiassistant.ui.data.TaskStatus

/**
 * A file preview task's status as its MQTT message carries it.
 */
data class FilePreviewStatus(
    var taskId: String = "",
    var taskType: String = "",
    var taskStatus: String? = null,
    var taskStatusName: String = "",
    var name: String = "",
    var cover: String = "",
    var fileUrl: String = "",
    var fileType: String = "",
) {
    /**
     * Copies each field to the card; only taskStatus goes through TaskStatus.normalize, because
     * here it is a nullable string.
     */
    fun toCardData(): FilePreviewCardData = FilePreviewCardData(
        cover = cover,
        name = name,
        fileUrl = fileUrl,
        fileType = fileType,
        taskStatus = TaskStatus.normalize(taskStatus),
        taskStatusName = taskStatusName,
        taskType = taskType,
        taskId = taskId,
    )
}
