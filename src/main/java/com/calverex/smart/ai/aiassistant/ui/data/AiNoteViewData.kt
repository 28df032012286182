package com.calverex.smart.ai.aiassistant.ui.data

/**
 * A recorded note as the note lists show it, and whether it is picked.
 */
data class AiNoteViewData(
    val note: AiNoteBean,
    val isSelected: Boolean = false,
)

/**
 * A recorded note: its name, when it was made, how long it is (seconds), the source it was
 * recorded from, and whether its transcription is done and it is synced to the cloud.
 */
data class AiNoteBean(
    val id: String = "",
    val name: String? = null,
    val gmtCreate: Long? = null,
    val duration: Int? = null,
    val source: Int? = null,
    val isTranscribeFinished: Boolean = false,
    val isSyncSuccessful: Boolean = false,
)
