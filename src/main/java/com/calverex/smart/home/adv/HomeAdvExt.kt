package com.calverex.smart.home.adv

import android.util.Log
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

private const val HOME_TAG = "HomeAdv"
private const val HOME_DATA_TAG = "HomeAdvData"

fun logHome(msg: String) {
    Log.i(HOME_TAG, msg)
}

fun logDHome(msg: String) {
    Log.d(HOME_DATA_TAG, msg)
}

/**
 * The first page view now attached to the pager that the predicate accepts, or null.
 */
fun ViewPager2.findPredictChild(predicate: (View, RecyclerView.ViewHolder) -> Boolean): View? {
    val recyclerView = getChildAt(0) as? RecyclerView ?: return null
    for (i in 0 until recyclerView.childCount) {
        val child = recyclerView.getChildAt(i)
        val holder = recyclerView.getChildViewHolder(child) ?: continue
        if (predicate(child, holder)) return child
    }
    return null
}
