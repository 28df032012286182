/*
 * Maps the bytes of one audio frame to a new byte array.
 */
package com.calverex.smart.earphone.enhance.api

interface IAudioTransformer {

    fun transform(data: ByteArray): ByteArray
}
