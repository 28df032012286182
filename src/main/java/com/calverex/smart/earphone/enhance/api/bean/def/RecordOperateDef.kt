package com.calverex.smart.earphone.enhance.api.bean.def

/** How a record changed, as the record list events name it ("add", "update", "delete"). */
class RecordOperateDef {
    companion object {
        const val ADD = "add"
        const val UPDATE = "update"
        const val DELETE = "delete"

        /** The mini app's operate status: 1 added, 2 updated, 3 deleted, 0 anything else. */
        fun convertToTTT(type: String?): Int = when (type) {
            ADD -> 1
            UPDATE -> 2
            DELETE -> 3
            else -> 0
        }
    }
}
