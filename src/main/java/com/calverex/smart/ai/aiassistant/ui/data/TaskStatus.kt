/*
 * Maps server status strings to task states: fromRaw passes the raw text through normalize, which
 * trims it, uppercases it and turns FAIL into FAILED, and then looks the result up by value.
 */
package com.calverex.smart.ai.aiassistant.ui.data

/**
 * 任务状态
 */
enum class TaskStatus(val value: String) {
    PENDING("PENDING"),
    WAITING("WAITING"),
    GENERATING("GENERATING"),
    SUCCESS("SUCCESS"),
    FAILED("FAILED"),
    STOPPING("STOPPING"), //停止中
    STOP("STOP");

    /**
     * SUCCESS,STOP,FAILED 状态都为结束
     */
    val isTerminal: Boolean
        get() = this == SUCCESS || this == FAILED || this == STOP

    companion object {

        @JvmStatic
        fun fromRaw(raw: String?): TaskStatus? {
            val normalized = normalize(raw)
            return if (normalized.isEmpty()) {
                null
            } else {
                // Matching is on value, so a string with no matching entry, such as "DONE", gives
                // null rather than an exception.
                entries.firstOrNull { it.value == normalized }
            }
        }

        @JvmStatic
        fun normalize(raw: String?): String {
            // 兼容服务端枚举值 FAIL，按 FAILED 处理
            val upper = raw?.trim()?.uppercase().orEmpty()
            // For example, " fail " becomes "FAIL" and then "FAILED", while null becomes the empty
            // string, which fromRaw turns into null.
            return if (upper == "FAIL") FAILED.value else upper
        }
    }

}
