package com.calverex.smart.earphone.enhance.note.convert

/**
 * Part [index] of an Opus file: [rangeSize] bytes from [startPosition].
 */
data class FilePartRange(val index: Int, val startPosition: Long, val rangeSize: Long)
