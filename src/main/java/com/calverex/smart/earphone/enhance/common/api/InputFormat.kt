/*
 * The encodings audio data can arrive in: PCM or Opus.
 */
package com.calverex.smart.earphone.enhance.common.api

enum class InputFormat {
    PCM,
    OPUS
}
