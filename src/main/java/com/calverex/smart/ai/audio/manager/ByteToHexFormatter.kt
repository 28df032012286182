/*
 * Formats one byte as two lowercase hex digits: 10 gives "0a", -1 gives "ff".
 */
package com.calverex.smart.ai.audio.manager

val ByteToHexFormatter = { byte: Byte -> String.format("%02x", byte) }
