/*
 * Exposes the live event through which guide-action refreshes are signalled.
 */
package com.calverex.smart.ai.assistant.event

import com.calverex.android.eventbus.LiveEvent

interface GuideActionRefreshEvent {
    fun guideActionRefresh(): LiveEvent<Boolean>
}
