/*
 * Name, icon and color of a directory to create, all of them nullable.
 */
package com.calverex.smart.earphone.enhance.api.bean

class DirectoryCreateParam {
    @JvmField
    var name: String? = null

    @JvmField
    var icon: String? = null

    @JvmField
    var color: String? = null
}
