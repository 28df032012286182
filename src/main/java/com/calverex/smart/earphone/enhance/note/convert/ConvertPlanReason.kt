package com.calverex.smart.earphone.enhance.note.convert

/**
 * Why a conversion runs sequentially or in parallel parts.
 */
enum class ConvertPlanReason {
    ParallelDisabled,
    TooFewFrames,
    FileTooSmall,
    SinglePartOnly,
    PartTooSmall,
    ParallelEnabled,
}
