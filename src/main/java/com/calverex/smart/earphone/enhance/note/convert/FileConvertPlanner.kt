/*
 * Decides whether an Opus file is decoded in one sequential pass or split into byte ranges that
 * are decoded in parallel. planConversion derives the frame size from the channel count and the
 * frame count from the file length. It returns a Sequential plan tagged with the first check that
 * fails, or otherwise a Parallel plan whose ranges come from splitRanges.
 */
package com.calverex.smart.earphone.enhance.note.convert

import java.io.File

object FileConvertPlanner {
    /**
     * 根据采样声道和文件大小决定顺序/并行转换方案。
     * logic:
     *    partRanges == [FilePartRange(0, partRange), FilePartRange(1, partRange), ...]
     */
    fun planConversion(
        channels: Int,
        opusFile: File,
        requestedParallelParts: Int,
    ): ConvertPlan {
        val frameSize = FileConvertCodecConfig.getFrameSize(channels)
        val totalSize = opusFile.length()
        // Integer division drops a trailing partial frame, so a 1,000,050-byte stereo file gives
        // 12,500 frames of 80 bytes.
        val totalFrames = (totalSize / frameSize).toInt()

        if (requestedParallelParts <= 1) {
            return ConvertPlan.Sequential(frameSize, totalSize, totalFrames, ConvertPlanReason.ParallelDisabled)
        }
        if (totalFrames <= 1) {
            return ConvertPlan.Sequential(frameSize, totalSize, totalFrames, ConvertPlanReason.TooFewFrames)
        }
        // 文件 < 1MB，避免被 I/O 开销吞没
        if (totalSize < 1048576L) {
            return ConvertPlan.Sequential(frameSize, totalSize, totalFrames, ConvertPlanReason.FileTooSmall)
        }

        // part = 文件被拆成的 Opus 片段数
        // 片段数不超过 frame 数
        val effectiveParts = minOf(requestedParallelParts, totalFrames)
        if (effectiveParts <= 1) {
            return ConvertPlan.Sequential(frameSize, totalSize, totalFrames, ConvertPlanReason.SinglePartOnly)
        }

        val framesPerPart = totalFrames / effectiveParts
        // Rounding down to whole frames makes every part start on a frame boundary. For a
        // 2,097,152-byte mono file (52,428 frames of 40 bytes), 4 parts give 13,107 frames, or
        // 524,280 bytes, which is below 512 KB and so stays sequential. 3 parts give 699,040 bytes
        // and run in parallel.
        val partRange = framesPerPart.toLong() * frameSize.toLong()
        // 每段至少 512KB，否则走顺序转换
        if (partRange < 524288L) {
            return ConvertPlan.Sequential(frameSize, totalSize, totalFrames, ConvertPlanReason.PartTooSmall)
        }
        return ConvertPlan.Parallel(
            frameSize = frameSize,
            totalSize = totalSize,
            totalFrames = totalFrames,
            reason = ConvertPlanReason.ParallelEnabled,
            partRanges = splitRanges(effectiveParts, partRange, totalSize),
        )
    }

    /**
     * 根据分片数量将文件划分为大致等大的 Opus 片段边界。
     *          长度                        起始位置
     * Range0: [0, partRange)               [0]
     * Range1: [partRange, 2*partRange)     [partRange]
     * Range2: [2*partRange, 3*partRange)   [2*partRange]
     *          ...
     * Range(parts-1): [(parts-1)*partRange, totalSize)
     */
    private fun splitRanges(
        parts: Int, // 文件被拆成的Opus片段数
        partRange: Long, // 单个分片的理论大小
        totalSize: Long, // 文件大小
    ): List<FilePartRange> {
        return List(parts) { index ->
            val startPosition = index * partRange
            // The last range takes the leftover frames and any trailing partial bytes. With 3
            // parts of 699,040 bytes, part 2 starts at 1,398,080 and spans 699,072 bytes.
            val rangeSize = if (index == parts - 1) {
                // 最后一个分片直接吃到文件末尾
                totalSize - startPosition
            } else {
                partRange
            }
            FilePartRange(index, startPosition, rangeSize)
        }
    }
}
