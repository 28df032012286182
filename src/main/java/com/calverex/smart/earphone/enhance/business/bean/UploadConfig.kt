package com.calverex.smart.earphone.enhance.business.bean

/** Where a record's audio is uploaded: the storage key and the address that takes its bytes. */
data class UploadConfig(
    var objectKey: String? = null,
    var url: String? = null,
)
