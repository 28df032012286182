package com.calverex.security.vas.message.constant

@Retention(AnnotationRetention.SOURCE)
annotation class Industries {
    companion object
}
