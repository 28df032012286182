// Stand-in for the mini app engine: the grey placeholder over a page until it has loaded.
package com.zenlanex.smart.gzlminiapp.core.view

import android.graphics.Color
import android.view.View

class SkeletonUtil(private val cover: View?) {
    fun showSkeleton(uniqueCode: String?) {
        cover?.setBackgroundColor(Color.LTGRAY)
        cover?.visibility = View.VISIBLE
    }

    fun hideSkeleton() {
        cover?.visibility = View.GONE
    }
}
