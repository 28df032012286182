package com.calverex.smart.earphone.enhance.note.convert

import java.io.File
import java.io.FileInputStream
import java.io.RandomAccessFile
import java.nio.channels.FileChannel

/**
 * 将多个 Opus -> PCM 片段按顺序拼接为最终产物。
 */
object FileConvertMerger {
    /**
     * 合并 PCM 和振幅文件部分：
     *   partResults 的顺序必须和分片顺序一致，才能重建原始录音。
     *
     * logic: partResults(列表) == [part0, part1, part2, ...]
     *        Pcm == [part0Pcm, part1Pcm, part2Pcm, ...]
     *        Amplitude == [part0Amplitude, part1Amplitude, part2Amplitude, ...]
     *        outputFile == [part0Pcm + part1Pcm + part2Pcm + ...]
     *        amplitudeFilePath == [part0Amplitude + part1Amplitude + part2Amplitude + ...]
     */
    fun mergeParts(
        partResults: List<PartConversionResult>,
        outputFile: File,
        amplitudeFilePath: String,
    ) {
        val pcmParts = partResults.map { it.pcmPartPath }
        // PCM parts are appended in list order, so reordering partResults scrambles the audio.
        concatFiles(pcmParts, outputFile)

        val amplitudeFile = File(amplitudeFilePath.removePrefix("file://"))
        amplitudeFile.parentFile?.mkdirs()
        // The old file is deleted so that no bytes from an earlier, longer file remain after the
        // merged data.
        if (amplitudeFile.exists()) {
            amplitudeFile.delete()
        }
        val amplitudeParts = partResults.map { it.amplitudePartPath }
        concatFiles(amplitudeParts, amplitudeFile)
    }

    /**
     * 逐个读入分片文件，通过 FileChannel 连续写入 outputFile，实现尽可能少的中间拷贝。
     *
     * part0Pcm、part1Pcm、part2Pcm 等分片文件，按照 partResults 的顺序依次读取并追加到 outputFile
     *
     * outputFile = part0Pcm + part1Pcm + part2Pcm ...
     * 流程：
     * 1) 打开/创建 outputFile，并维护通道级 writeOffset，确保多次操作能接力写入。
     * 2) 按 partPaths 列表顺序依次打开每个分片，使用 FileChannel.transferFrom 将其字节追加到 writeOffset。
     * 全部完成后输出文件即是按原始 Opus 分片顺序拼接的 PCM（或中间格式）流。
     */
    private fun concatFiles(partPaths: List<String>, outputFile: File) {
        RandomAccessFile(outputFile, "rw").use { destinationFile ->
            val destinationChannel = destinationFile.channel
            var writeOffset = 0L
            partPaths.forEach { partPath ->
                FileInputStream(File(partPath)).use { inputStream ->
                    val sourceChannel: FileChannel = inputStream.channel
                    val partSize = sourceChannel.size()
                    var transferred = 0L
                    // transferFrom may copy fewer bytes than asked for, so it is repeated until
                    // the whole part is written.
                    while (transferred < partSize) {
                        // Absolute positions are passed, so the destination channel's own position
                        // never matters.
                        transferred += destinationChannel.transferFrom(
                            sourceChannel,
                            writeOffset + transferred,
                            partSize - transferred
                        )
                    }
                    // The next part starts where this one ended. For example, parts of 100 and 50
                    // bytes land at 0 and 100.
                    writeOffset += partSize
                }
            }
            destinationChannel.truncate(writeOffset)
        }
    }
}
