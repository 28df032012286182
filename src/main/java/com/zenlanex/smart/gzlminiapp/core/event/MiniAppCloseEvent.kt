package com.zenlanex.smart.gzlminiapp.core.event

import com.calverex.android.eventbus.LiveEvent

/**
 * The live bus channel that asks an open mini app page to close.
 */
interface MiniAppCloseEvent {
    fun close(): LiveEvent<MiniAppCloseModel>
}
