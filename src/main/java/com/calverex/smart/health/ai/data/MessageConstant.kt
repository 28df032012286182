/*
 * Result codes with default messages for health AI responses, plus extensions that fill a response
 * in place and return it for chaining.
 */
package com.calverex.smart.health.ai.data

import com.calverex.smart.health.ai.data.api.bean.AIHealthDataResponse

enum class MessageConstant(val code: String, val message: String) {
    SUCCESS("200", "success"),
    FAILED("500", "failed"),
    INVALID_PARAMS("400", "invalid params")
}

fun AIHealthDataResponse.error(constant: MessageConstant, message: String = constant.message): AIHealthDataResponse =
    apply {
        code = constant.code
        this.message = message
    }

/**
 * Reuses error() with SUCCESS, so code becomes "200" and message "success" before data is set.
 */
fun AIHealthDataResponse.success(data: Any?): AIHealthDataResponse =
    error(MessageConstant.SUCCESS).apply { this.data = data }
