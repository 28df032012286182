/*
 * The directory to change, chosen by directoryId, with its new name, icon and color, all of them
 * nullable.
 */
package com.calverex.smart.earphone.enhance.api.bean

class DirectoryUpdateParam {
    @JvmField
    var directoryId: Long = 0

    @JvmField
    var name: String? = null

    @JvmField
    var icon: String? = null

    @JvmField
    var color: String? = null
}
