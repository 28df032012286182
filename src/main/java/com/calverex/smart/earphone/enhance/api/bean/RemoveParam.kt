package com.calverex.smart.earphone.enhance.api.bean

/**
 * Both fields are read-only, so a change needs a new instance via copy().
 */
data class RemoveParam (
    val fileId:Long,
    val isDeleteAll: Boolean
)
