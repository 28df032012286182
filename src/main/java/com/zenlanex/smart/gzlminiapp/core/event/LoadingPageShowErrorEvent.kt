package com.zenlanex.smart.gzlminiapp.core.event

import com.calverex.android.eventbus.LiveEvent

/**
 * The live bus channel that tells the mini app loading page that a launch failed.
 */
interface LoadingPageShowErrorEvent {
    fun showError(): LiveEvent<LoadingPageShowErrorModel>
}
