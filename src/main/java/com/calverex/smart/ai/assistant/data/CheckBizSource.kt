/*
 * Marker annotation kept only in source, so it is absent from compiled classes.
 */
package com.calverex.smart.ai.assistant.data

@Retention(AnnotationRetention.SOURCE)
annotation class CheckBizSource {
    companion object
}
