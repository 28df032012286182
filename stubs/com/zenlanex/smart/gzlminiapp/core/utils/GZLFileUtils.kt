// Stand-in for the mini app engine: its file helpers.
package com.zenlanex.smart.gzlminiapp.core.utils

import java.io.File

object GZLFileUtils {
    /** A sandbox path may not climb out of its directory. */
    @JvmStatic
    fun isValidPath(path: String?): Boolean =
        path != null && path.removePrefix("thingfile://").split('/', '\\').none { it == ".." }

    @JvmStatic
    fun deleteFile(path: String?): Boolean = path != null && File(path).deleteRecursively()
}
