/*
 * Tab activity that runs the inherited GZLTabActivity creation first and then calls applyHDMode,
 * so HD mode is switched on only after the base onCreate has finished.
 */
package com.zenlanex.smart.gzlminiapp.core.view

import android.os.Bundle
import android.view.View
import com.calverex.smart.auto.page.track.api.PageType
import com.calverex.smart.auto.page.track.api.eum.Track
import com.calverex.smart.auto.page.track.api.eum.TrackPageType

@Track(childrenDefaultEnabled = false)
@TrackPageType(pageType = PageType.MINI_APP)
class GZLTabHDActivity: GZLTabActivity() {
    private val tabViews = mutableMapOf<Int, View>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState);
        applyHDMode()
    }
}
