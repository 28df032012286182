/*
 * The states that an upload or a download sync can be in.
 */
package com.calverex.smart.ai.audio.sync.bean

enum class SyncStatus {
    IDLE,
    WAITING,
    IN_PROGRESS,
    FINISH,
    ERROR
}
