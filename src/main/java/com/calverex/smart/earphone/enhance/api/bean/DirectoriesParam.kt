/*
 * Ordering options for listing directories; both fields default to null.
 */
package com.calverex.smart.earphone.enhance.api.bean

class DirectoriesParam {
    @JvmField
    var orderBy: Int? = null

    @JvmField
    var asc: Int? = null
}
