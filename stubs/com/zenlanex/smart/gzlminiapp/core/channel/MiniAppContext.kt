// Stand-in for the mini app engine: a running mini app's plugin context, holding its API channel.
package com.zenlanex.smart.gzlminiapp.core.channel

import android.content.Context
import com.calverex.android.universal.base.TUNIChannelType
import com.calverex.android.universal.base.TUNIContext
import com.zenlanex.smart.gzlminiapp.core.app.MiniApp
import java.util.concurrent.CopyOnWriteArrayList

abstract class MiniAppContext(
    base: Context,
    private val miniApp: MiniApp,
    callerType: TUNIChannelType?,
) : TUNIContext(base, callerType) {
    private val eventListeners = CopyOnWriteArrayList<PublicApiChannel.EventListener>()

    val publicApiChannel: PublicApiChannel by lazy {
        PublicApiChannel(createPublicApiInternalChannel(this, eventListeners), eventListeners)
    }

    fun getMiniApp(): MiniApp = miniApp

    protected abstract fun createPublicApiInternalChannel(
        miniappContext: MiniAppContext,
        eventListeners: CopyOnWriteArrayList<PublicApiChannel.EventListener>,
    ): BaseMiniAppApiChannel
}
