package com.calverex.smart.home.adv

import android.content.Context
import android.util.Log
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.calverex.smart.asynclib.schedulers.ThreadEnv
import com.calverex.smart.common.ktx.serviceOf
import com.calverex.smart.commonbiz.api.family.AbsFamilyService
import com.calverex.smart.device.list.api.bean.ui.HomeItemUIBean
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.Serializable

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

fun runOnWorkThread(block: () -> Unit) {
    ThreadEnv.backgroundExecutor().execute(block)
}

/**
 * A copy of the list whose items are copied too, so changing them leaves the original untouched.
 */
@Suppress("UNCHECKED_CAST")
fun <T : Serializable> List<T>.deepCopy(): List<T> {
    val out = ByteArrayOutputStream()
    ObjectOutputStream(out).use { it.writeObject(ArrayList(this)) }
    return ObjectInputStream(ByteArrayInputStream(out.toByteArray())).use { it.readObject() as List<T> }
}

val HomeItemUIBean.isDeviceOnline: Boolean
    get() = isGroup || isOnline

/**
 * The height of the system navigation bar, or 0 where the system gives none.
 */
fun getNavigationBarHeight(context: Context): Int {
    val id = context.resources.getIdentifier("navigation_bar_height", "dimen", "android")
    return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
}
