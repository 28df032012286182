/*
 * Finds a fragment's NavController and throttles navigation; one file-level timestamp is shared by
 * every NavController, so a navigate on any of them delays the next one on all.
 */
package com.calverex.smart.activator.ui.kit.extension

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import com.calverex.smart.activator.core.kit.utils.logError

// 添加一个变量来存储上次导航的时间
private var lastNavigateTime = 0L

/**
 * 定义一些常用业务扩展函数。
 */

/**
 * 查找关联 fragment 的 NavController 对象。
 */
fun Fragment.findNavController(): NavController {
    return NavHostFragment.findNavController(this)
}

/**
 * 安全导航。默认 500 毫秒内只能跳转一次。
 */
fun NavController.navigateSafely(resId: Int, bundle: Bundle? = Bundle(), interval: Long = 500) {
    // 获取当前时间
    val currentTime = System.currentTimeMillis()

    // 如果距离上次导航的时间不小于设定的时间间隔，执行导航
    if (currentTime >= lastNavigateTime + interval) {
        // Stamped before navigating, so a failed navigate still throttles: with the default 500,
        // after 1000 a call at 1499 is dropped and one at 1500 passes.
        lastNavigateTime = currentTime
        try {
            // 尝试执行导航
            this.navigate(resId, bundle)
        } catch (e: IllegalArgumentException) {
            // 记录导航错误
            logError("navigateAction error: ${e.message.toString()}")
        }
    }
}
