/*
 * Lists the custom syntax features, each with its identifying key.
 */
package com.calverex.smart.ai.markdown.custom

/**
 * 自定义语法能力枚举，每个能力条目关联一个唯一的 capability key。
 */
enum class CustomCapability(val capability: String) {
    THINKING("t"),
    STEP("s"),
    LINK("link"),
    THINK("think"),
    VIBE("vibe");
}
