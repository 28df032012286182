/*
 * An audio source that hands its frames to the receiver given in setAudioReceiver and is driven by
 * lifecycle calls from start to destroy.
 */
package com.calverex.smart.earphone.enhance.api

interface IAudioInput {

    fun setAudioReceiver(audioReceiver: IAudioReceiver?)

    fun addInputStateChangedListener(listener: IAudioInputStateChangedListener)

    fun addConnectionListener(listener: IConnectionListener)

    fun updateParams(params: HashMap<Any, Any>?)

    fun onStart()

    fun onPause()

    fun onResume()

    fun onStop()

    fun onDestroy()
}
