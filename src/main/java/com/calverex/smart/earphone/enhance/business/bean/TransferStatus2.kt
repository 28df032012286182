package com.calverex.smart.earphone.enhance.business.bean

/** One task of a record as the server reports it: its type ("summary", "translation", ...) and state. */
data class TransferStatus2(
    var key: String? = null,
    var type: String? = null,
    var status: Int? = null,
)
