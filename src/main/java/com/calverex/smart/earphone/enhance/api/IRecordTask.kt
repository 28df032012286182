/*
 * Recording task driven from start through pause, resume and stop to destroy, with parameters and
 * two listeners set on it.
 */
package com.calverex.smart.earphone.enhance.api

interface IRecordTask {

    fun start()

    fun pause()

    fun resume()

    fun stop()

    fun onDestroy()

    fun setParams(params: HashMap<Any, Any>?)

    fun setInputStateChangedListener(inputStateChangedListener: IAudioInputStateChangedListener)

    fun setConnectionListener(connectionListener: IConnectionListener)
}
