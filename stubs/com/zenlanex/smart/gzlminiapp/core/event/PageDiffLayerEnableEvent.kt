// Stand-in for the mini app engine: a page turns its native layer under the web view on or off.
package com.zenlanex.smart.gzlminiapp.core.event

import com.calverex.android.eventbus.LiveEvent

interface PageDiffLayerEnableEvent {
    fun diffLayerEnableChanged(): LiveEvent<DiffLayerEnableModel>

    class DiffLayerEnableModel(private val pageId: String?, private val diffEnable: Boolean?) {
        fun getPageId(): String? = pageId
        fun getDiffEnable(): Boolean? = diffEnable
    }
}
