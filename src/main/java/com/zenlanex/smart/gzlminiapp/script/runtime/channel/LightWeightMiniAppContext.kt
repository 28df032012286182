/*
 * Builds a lightweight public API channel for this mini app context: an anonymous
 * LightWeightMiniAppApiChannel2 for the same mini app whose dispatched events all go to the shared
 * listener list.
 */
package com.zenlanex.smart.gzlminiapp.script.runtime.channel

import android.content.Context
import com.zenlanex.smart.gzlminiapp.core.app.MiniApp
import com.zenlanex.smart.gzlminiapp.core.channel.BaseMiniAppApiChannel
import com.zenlanex.smart.gzlminiapp.core.channel.MiniAppContext
import com.zenlanex.smart.gzlminiapp.core.channel.PublicApiChannel
import com.calverex.android.universal.base.TUNIChannelType
import com.calverex.android.universal.base.TUNIEvent
import java.util.concurrent.CopyOnWriteArrayList

class LightWeightMiniAppContext(
    base: Context,
    miniApp: MiniApp,
    callerType: TUNIChannelType?,
) : MiniAppContext(base, miniApp, callerType) {
    override fun createPublicApiInternalChannel(
        miniappContext: MiniAppContext,
        eventListeners: CopyOnWriteArrayList<PublicApiChannel.EventListener>,
    ): BaseMiniAppApiChannel {
        return object : LightWeightMiniAppApiChannel2(getMiniApp(), miniappContext) {
            override fun dispatchApiEvent(
                tuniEvent: TUNIEvent<*>,
                channelName: String,
            ) {
                // The channel name is ignored. Copy-on-write iteration runs over a snapshot, so
                // listeners added or removed during dispatch don't change this loop.
                eventListeners.forEach { listener ->
                    listener.onChannelEvent(tuniEvent)
                }
            }
        }
    }
}
