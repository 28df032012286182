package com.calverex.smart.earphone.enhance.api.bean

/** A note directory with the number of records in it. */
class DirectoryResult {
    var directoryId: Long = 0
    var name: String? = null
    var icon: String? = null
    var color: String? = null
    var fileCount: Int = 0
}
