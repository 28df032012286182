package com.calverex.smart.ai.audio.sync.bean.ttt

import com.calverex.smart.ai.audio.sync.bean.SyncStatusInfo

/**
 * The upload and download states of the recordings' audio sync.
 */
data class TttSyncStatusInfo(
    val uploadStatusInfo: SyncStatusInfo,
    val downloadStatusInfo: SyncStatusInfo
)
