// Stand-in for the mini app engine: the menu board's red dot changes.
package com.zenlanex.smart.gzlminiapp.core.event

import com.calverex.android.eventbus.LiveEvent

interface EventDefineOfGZLMiniAppBoardEvent {
    fun redBotChanged(): LiveEvent<String>
}
