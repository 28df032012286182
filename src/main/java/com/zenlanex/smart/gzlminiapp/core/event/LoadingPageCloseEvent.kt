package com.zenlanex.smart.gzlminiapp.core.event

import com.calverex.android.eventbus.LiveEvent
import com.zenlanex.smart.gzlminiapp.core.app.MiniApp

/**
 * The live bus channel that closes the mini app loading page: the launched mini app, once its page opened.
 */
interface LoadingPageCloseEvent {
    fun close(): LiveEvent<MiniApp>
}
