/*
 * Audio frame consumer that is set up by init, fed byte frames, then stopped and destroyed.
 */
package com.calverex.smart.earphone.enhance.api

interface IAudioVad {

    fun init()

    fun feed(data: ByteArray)

    fun onStop()

    fun onDestroy()
}
