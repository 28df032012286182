// Stand-in for the mini app engine: how a half-page mini app sits over the page below it. The
// space above the half page closes it when tapped.
package com.zenlanex.smart.gzlminiapp.core.app

import android.app.Activity
import android.view.View
import android.widget.LinearLayout

class HalfPageManager(private val dimDisabled: Boolean) {

    fun isDimDisabled(): Boolean = dimDisabled

    fun addTopSpace(activity: Activity, layout: LinearLayout, height: Int) {
        if (height <= 0) {
            return
        }
        val space = View(activity)
        space.setOnClickListener { activity.finish() }
        layout.addView(space, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height))
    }
}
