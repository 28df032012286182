/*
 * Player started with optional parameters, then given tagged byte frames through play.
 */
package com.calverex.smart.earphone.enhance.api

interface ITtsPlayer {

    fun start(params: HashMap<Any, Any>? = null)

    fun play(tag: Int, data: ByteArray)

    fun pause()

    fun resume()

    fun stop()

    fun destroy()
}
