package com.calverex.smart.login_guide.bean

import com.calverex.smart.android.user.bean.User

/**
 * The outcome of an anonymous experience login: the user, or the error code and message.
 */
class ExperienceResult private constructor(
    private val result: Boolean,
    private val user: User?,
    private val errorCode: String?,
    private val errorMsg: String?
) {
    constructor(user: User?) : this(true, user, null, null)

    constructor(errorCode: String?, errorMsg: String?) : this(false, null, errorCode, errorMsg)

    fun isResult(): Boolean = result

    fun getUser(): User? = user

    fun getErrorCode(): String? = errorCode

    fun getErrorMsg(): String? = errorMsg
}
