/*
 * Holds one media-generation task card read from a JSON object. parse trims each text field, uses
 * empty strings or a square ratio when values are missing, and drops cards without a task id. The
 * other methods work out the task kind, status, display ratio and expiry from the stored raw
 * values.
 */
package com.calverex.smart.ai.aiassistant.ui.data

import com.alibaba.fastjson.JSONObject

data class MediaGenCardData(
    val taskId: String,
    val taskType: String,
    val taskStatus: String,
    val prompt: String,
    val aspectRatio: String,
    val fileUrl: String,
    val cover: String,
    val fileType: String,
    val failReason: String,
    val refundPoints: Int,
    val chatTime: Long,
    val duration: Int
) {
    /**
     * The type checks ignore case, so "Text2Video" also matches; any other type makes both checks
     * false.
     */
    fun isText2Video(): Boolean = taskType.equals("text2video", ignoreCase = true)
    fun isText2Image(): Boolean = taskType.equals("text2image", ignoreCase = true)
    fun getStatus(): TaskStatus? = TaskStatus.fromRaw(taskStatus)
    /**
     * Turns a "w:h" string into width over height, so "16:9" gives about 1.78. A side that cannot
     * be parsed counts as 1, so "abc:2" gives 0.5, and a value without exactly one colon, or with
     * a height of zero or less, gives 1.
     */
    fun getAspectRatioValue(): Float {
        val parts = aspectRatio.split(":")
        if (parts.size == 2) {
            val width = parts[0].trim().toFloatOrNull() ?: 1f
            val height = parts[1].trim().toFloatOrNull() ?: 1f
            if (height > 0) return width / height
        }
        return 1f
    }

    // A successful result counts as expired seven days after the chat time.
    fun isExpired(): Boolean {
        // Only successful cards with a positive chat time can expire; the window is 604,800,000
        // ms.
        if (getStatus() != TaskStatus.SUCCESS || chatTime <= 0) return false
        return System.currentTimeMillis() - chatTime > 7 * 24 * 60 * 60 * 1000L
    }
    /**
     * A null status counts as not terminal.
     */
    fun isTerminalStatus(): Boolean = getStatus()?.isTerminal == true

    companion object {
        fun parse(cardData: JSONObject?, chatTime: Long): MediaGenCardData? {
            if (cardData == null) return null
            val taskId = cardData.getString("taskId")?.trim() ?: ""
            val taskType = cardData.getString("taskType")?.trim() ?: ""
            // A card with a missing or blank task id is dropped, while a missing task type is kept
            // as an empty string.
            if (taskId.isEmpty()) return null

            val rawStatus = cardData.getString("taskStatus")
            val taskStatus = TaskStatus.normalize(rawStatus)

            return MediaGenCardData(
                taskId = taskId,
                taskType = taskType,
                taskStatus = taskStatus,
                prompt = cardData.getString("prompt")?.trim() ?: "",
                aspectRatio = cardData.getString("aspectRatio")?.trim()?.takeIf { it.isNotEmpty() } ?: "1:1",
                fileUrl = cardData.getString("fileUrl")?.trim() ?: "",
                cover = cardData.getString("cover")?.trim() ?: "",
                fileType = cardData.getString("fileType")?.trim() ?: "",
                failReason = cardData.getString("failReason")?.trim() ?: "",
                refundPoints = cardData.getIntValue("refundPoints"),
                chatTime = chatTime,
                duration = cardData.getIntValue("duration")
            )
        }
    }
}
