/*
 * A sync status, with errorCode left null when there is no error.
 */
package com.calverex.smart.ai.audio.sync.bean

data class SyncStatusInfo(
    var syncStatus: SyncStatus,
    var errorCode: Int? = null
)
