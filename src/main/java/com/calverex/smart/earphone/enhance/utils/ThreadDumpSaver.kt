/*
 * Writes the stack of every live thread to a file in the recorder's cache folder. Each thread gets
 * its quoted name and state, its frames indented with "at", then a blank line. A failed write is
 * logged, not thrown.
 */
package com.calverex.smart.earphone.enhance.utils

import java.io.File

object ThreadDumpSaver {

    fun save(fileName: String) {
        val dump = StringBuilder()
        Thread.getAllStackTraces().forEach { (thread, stack) ->
            dump.append("\"${thread.name}\" ${thread.state}\n")
            stack.forEach { dump.append("    at $it\n") }
            dump.append('\n')
        }
        try {
            File(cacheDir(), fileName).writeText(dump.toString())
        } catch (e: Exception) {
            Logger.error("ThreadDumpSaver", "save $fileName: ${e.message}")
        }
    }
}
