package com.calverex.smart.earphone.enhance.note.convert

/**
 * 笔记 Opus -> PCM 转换计划。
 *
 * 1. 小文件（<1MB）走单文件顺序解码。
 * 2. >=1MB 的文件允许并行分段解码。
 * 3. 每个并行片段由独立 [PartConversionResult] 输出 PCM + 振幅文件，最终按顺序拼接。
 *
 * 并行触发条件：
 * - 单片不小于 512KB。
 * - 允许走并行时，片数为 min(请求片数, totalFrames)。
 */
sealed class ConvertPlan(
    /** 单个 Opus 包字节数。 */
    open val frameSize: Int,
    /** 输入 .opus 文件总字节数。 */
    open val totalSize: Long,
    /** 可解码的 Opus 包数量（totalSize / frameSize）。 */
    open val totalFrames: Int,
    open val reason: ConvertPlanReason,
) {

    /**
     * Used when splitting is disabled or not worthwhile; reason names the check that ruled out
     * parallel decoding.
     */
    data class Sequential(
        override val frameSize: Int,
        override val totalSize: Long,
        override val totalFrames: Int,
        override val reason: ConvertPlanReason,
    ) : ConvertPlan(frameSize, totalSize, totalFrames, reason)

    /**
     * As built by FileConvertPlanner, partRanges cover the whole file in order, and the last range
     * runs to the end of the file.
     */
    data class Parallel(
        override val frameSize: Int,
        override val totalSize: Long,
        override val totalFrames: Int,
        override val reason: ConvertPlanReason,
        val partRanges: List<FilePartRange>,
    ) : ConvertPlan(frameSize, totalSize, totalFrames, reason) {

        /**
         * This is the effective part count, which can be lower than the requested count.
         */
        val partCount: Int
            get() = partRanges.size
    }
}
