/*
 * Loading activity that does everything GZLLoadingActivity does and then calls applyHDMode once
 * the parent onCreate has finished.
 */
package com.zenlanex.smart.gzlminiapp.core.view

import android.os.Bundle
import android.view.View
import com.calverex.smart.auto.page.track.api.eum.Track

@Track(childrenDefaultEnabled = false, enabled = false)
class GZLLoadingHDActivity: GZLLoadingActivity() {
    private val loadingViews = mutableMapOf<Int, View>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState);
        applyHDMode()
    }
}
