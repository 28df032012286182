/*
 * Audio file formats, each with its file name suffix.
 */
package com.calverex.smart.earphone.enhance.common.api

enum class FileType(val suffix: String) {
    MP3("mp3"),
    OGG("ogg"),
    PCM("pcm")
}
