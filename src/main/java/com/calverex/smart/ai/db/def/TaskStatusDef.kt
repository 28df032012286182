package com.calverex.smart.ai.db.def

import com.calverex.smart.ai.db.utils.AttributeBitmap

/**
 * A cloud task's state (0 none, 1 waiting, 2 running, 3 done, 4 failed) and the record state it
 * is stored as.
 */
enum class TaskStatusDef(val status: Int, val value: Int) {
    NONE(0, AttributeBitmap.CommonState.UN_DEAL.value),
    WAITING(1, AttributeBitmap.CommonState.DEALING.value),
    RUNNING(2, AttributeBitmap.CommonState.DEALING.value),
    SUCCEED(3, AttributeBitmap.CommonState.DEAL_SUCCEED.value),
    FAILED(4, AttributeBitmap.CommonState.DEAL_FAILED.value);

    companion object {
        @JvmStatic
        fun new(status: Int): TaskStatusDef = values().firstOrNull { it.status == status } ?: NONE
    }
}
