package com.calverex.smart.earphone.enhance.api.bean

/**
 * State of the current or last merge; mergedRecordId is the new recording once it succeeded.
 */
data class MergeStatusEvent(
    val status: Int,
    val progress: Int = 0,
    val mergedRecordId: String? = null,
    val errorCode: String? = null,
    val errorMsg: String? = null
) {
    companion object {
        const val IDLE = 0
        const val MERGING = 1
        const val SUCCESS = 2
        const val FAILED = 3
        const val STOPPED = 4
    }
}
