/*
 * Thinking-step states keyed by the integer written in step markup; the values run 0 to 4, plus
 * 100.
 */
package com.calverex.smart.ai.markdown.custom

enum class ThinkingStepState(val state: Int) {
    /** 生成中 */
    GENERATING(0),

    /** 已完成 */
    COMPLETED(1),

    /** 失败 */
    FAILED(2),

    /** 已停止 */
    STOP(3),

    /** 等待生成 */
    WAIT(4),

    GENERATING_VIBE(100);

    companion object {
        /**
         * 根据 state 值查找对应的状态。
         */
        fun fromValue(state: Int): ThinkingStepState? {
            // Linear scan over all entries; a number with no matching entry, such as -1, returns
            // null.
            return values().firstOrNull { it.state == state }
        }
    }
}
