package com.calverex.security.vas.skill.business

/**
 * The answer of a skill request: its data, or the error code and message.
 */
class SkillResult<T>(val data: T?, val errorCode: String? = null, val message: String? = null) {
    val isSuccess: Boolean
        get() = errorCode == null

    fun handle(onFail: (errorCode: String, message: String) -> Unit = { _, _ -> }, onSuccess: (T?) -> Unit) {
        if (isSuccess) {
            onSuccess(data)
        } else {
            onFail(errorCode ?: "", message ?: "")
        }
    }
}
