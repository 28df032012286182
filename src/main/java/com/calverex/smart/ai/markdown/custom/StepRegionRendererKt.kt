/*
 * Converts a ThinkingStep to and from a ":::s m:<message>,s:<state> :::" markup. toMarkup writes
 * that form, and parseStep reads a comma-separated list of key:value pairs back into a step.
 */
package com.calverex.smart.ai.markdown.custom

fun String.parseStep(): ThinkingStep {
    // 使用逗号分隔字符串，并返回修剪过的 m 和 s 对
    val keyPairs = trim()
        .split(",")
        .map { it.trim() } // 去除每个元素的前后空格
        .filter { it.isNotEmpty() } // 过滤掉空字符串

    var message: String = ""
    var state = -1

    // 使用 for 循环来处理每一对 key-value
    for (pair in keyPairs) {
        // limit = 2 keeps colons inside the value, so "m:a:b" gives message "a:b". Entries without
        // a colon are skipped. Because pairs are split on every comma, a message keeps only the
        // text before its first comma.
        val keyValue = pair.split(":", limit = 2).map { it.trim() }
        if (keyValue.size >= 2) {
            val key = keyValue[0]
            when (key) {
                "m" -> message = keyValue[1]  // 存储消息
                "s" -> state = keyValue[1].toIntOrNull() ?: state
            }
        }
    }
    // A missing or non-numeric s leaves state at -1, which matches no enum entry and so yields
    // FAILED. For example, "m:Searching,s:1" gives message "Searching" with COMPLETED.
    return ThinkingStep(
        message = message.ifEmpty { "" },
        state = ThinkingStepState.fromValue(state) ?: ThinkingStepState.FAILED
    )
}

/**
 * ThinkingStep("Done", COMPLETED) becomes two newlines followed by ":::s m:Done,s:1 :::", and the
 * blank line puts the fence in its own block. A null state is written as "null", which parseStep
 * reads back as FAILED.
 */
fun ThinkingStep.toMarkup(): String {
    val sb = StringBuilder()
    sb.append("\n\n")
    sb.append(":::s ")
    sb.append("m:").append(message).append(",")
    sb.append("s:").append(state?.state)
    sb.append(" :::\n")
    return sb.toString()
}
