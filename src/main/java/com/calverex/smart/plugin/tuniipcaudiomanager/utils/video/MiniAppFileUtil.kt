/*
 * Small file helpers that copy one path to another in 1 KiB chunks and report success as a
 * Boolean. They also turn a byte count into a human-readable size and name a file of the same name
 * inside a temporary directory.
 */
package com.calverex.smart.plugin.tuniipcaudiomanager.utils.video

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream

/**
 * MiniApp文件操作工具类
 */
object MiniAppFileUtil {

    /**
     * 复制文件
     */
    fun copyFile(fromFile: String, toFile: String): Boolean {
        return try {
            val fis = FileInputStream(fromFile)
            val fos = FileOutputStream(toFile)

            val buffer = ByteArray(1024)
            var length: Int

            // read returns -1 at the end of the stream, which ends the loop.
            while (fis.read(buffer).also { length = it } > 0) {
                fos.write(buffer, 0, length)
            }

            fis.close()
            fos.close()
            true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    /**
     * 格式化文件大小
     */
    fun formatFileSize(bytes: Long): String {
        return when {
            bytes < 0 -> "0 KB"
            bytes < 1024 -> "$bytes B"
            // Each unit step is 1024, so 1536 bytes becomes 1.50 KB, and negative counts read as 0
            // KB.
            bytes < 1024 * 1024 -> "%.2f KB".format(bytes / 1024.0)
            bytes < 1024 * 1024 * 1024 -> "%.2f MB".format(bytes / (1024.0 * 1024.0))
            else -> "%.2f GB".format(bytes / (1024.0 * 1024.0 * 1024.0))
        }
    }

    /**
     * 将File转换为MiniApp文件路径
     */
    fun File.toMiniAppFile(tempDir: String): File {
        // Only builds the path from tempDir and this file's name; nothing is created or copied on
        // disk.
        val miniAppFile = File(tempDir, this.name)

        return miniAppFile
    }
}
