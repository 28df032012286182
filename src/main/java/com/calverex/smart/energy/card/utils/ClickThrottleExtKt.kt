/*
 * Adds a throttled click listener that drops clicks arriving within intervalMs of the last
 * accepted one, storing that time in the view's own tag.
 */
@file:JvmName("ClickThrottleExtKt")

package com.calverex.smart.energy.card.utils

import android.view.View
import com.calverex.smart.energy.card.R

/**
 * 设置带防抖的点击监听器
 *
 * @param intervalMs 防抖间隔时间（毫秒），默认500ms
 * @param action 点击事件回调
 */
fun View.setThrottledClickListener(intervalMs: Long = 500L, action: (View) -> Unit) {
    setOnClickListener { view ->
        dispatchThrottledClick(intervalMs, action, view)
    }
}

private fun dispatchThrottledClick(
    intervalMs: Long,
    action: (View) -> Unit,
    view: View,
) {
    val lastClickTime = (view.getTag(R.id.tag_last_click_time) as? Long) ?: 0L
    val currentTime = System.currentTimeMillis()
    // With 500 ms, clicks at 1000 and 1300 run only the first; a dropped click does not move the
    // stored time.
    if (currentTime - lastClickTime < intervalMs) return
    view.setTag(R.id.tag_last_click_time, currentTime)
    action(view)
}
