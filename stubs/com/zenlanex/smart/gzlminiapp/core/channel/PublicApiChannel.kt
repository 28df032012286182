// Stand-in for the mini app engine: what a page sees of its API channel.
package com.zenlanex.smart.gzlminiapp.core.channel

import com.calverex.android.universal.base.TUNIEvent
import java.util.concurrent.CopyOnWriteArrayList

class PublicApiChannel(
    val channel: BaseMiniAppApiChannel,
    private val eventListeners: CopyOnWriteArrayList<EventListener>,
) {
    interface EventListener {
        fun onChannelEvent(event: TUNIEvent<*>)
    }

    fun invoke(param: ApiParamSpec, callback: (ApiResultSpec) -> Unit) = channel.invoke(param, callback)

    fun addEventListener(listener: EventListener) {
        if (eventListeners.isEmpty()) channel.registerEventChannel()
        eventListeners.add(listener)
    }

    fun removeEventListener(listener: EventListener) {
        eventListeners.remove(listener)
        if (eventListeners.isEmpty()) channel.unregisterEvents()
    }
}
