// Stand-in for the mini app engine: a mini app shown in a host page is restarted.
package com.zenlanex.smart.gzlminiapp.core.event

import com.calverex.android.eventbus.LiveEvent

interface MiniAppExternalRestartEvent {
    fun restartEvent(): LiveEvent<RestartModel>

    class RestartModel(val miniAppId: String?, val extraId: String?)
}
