/*
 * A like state with its int code; fromStatus maps any code other than 0, 1 or 2 to NONE.
 */
package com.calverex.smart.ai.aiassistant.ui.data

enum class LikeStatus(val status: Int) {
    NONE(0),
    LIKE(1),
    DISLIKE(2);

    companion object {
        fun fromStatus(status: Int): LikeStatus = values().firstOrNull { it.status == status } ?: NONE
    }
}
