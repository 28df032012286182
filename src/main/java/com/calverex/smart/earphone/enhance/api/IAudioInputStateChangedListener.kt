/*
 * Callback that receives each recording state change as its previous and new RecordingState.
 */
package com.calverex.smart.earphone.enhance.api

import com.calverex.smart.earphone.enhance.bean.RecordingState

interface IAudioInputStateChangedListener {

    fun onStateChanged(from: RecordingState, to: RecordingState)
}
