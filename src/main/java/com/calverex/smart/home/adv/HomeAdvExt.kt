package com.calverex.smart.home.adv

import android.content.Context
import android.util.Log
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.calverex.smart.common.ktx.serviceOf
import com.calverex.smart.commonbiz.api.family.AbsFamilyService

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

fun logHomeRoom(msg: String) {
    Log.i("HomeAdvRoom", msg)
}

/**
 * Runs the block only when the user administers or owns the current home.
 */
fun Context.adminWithRestrictionCheck(block: () -> Unit) {
    val service = serviceOf(AbsFamilyService::class)
    val role = service?.getMemberRole(service.getCurrentHomeId()) ?: 0
    if (role >= 1) {
        block()
    } else {
        logHome("no permission to manage, role:$role (${javaClass.simpleName})")
    }
}
