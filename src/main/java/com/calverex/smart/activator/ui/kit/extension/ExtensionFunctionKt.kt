package com.calverex.smart.activator.ui.kit.extension

import android.content.Context

/**
 * 定义一些常用业务扩展函数。
 */

/**
 * 根据 Context 将 dp 值转换为 px 值。
 */
fun Int.dpToPx(ctx: Context): Int = (this * ctx.resources.displayMetrics.density).toInt()

/**
 * 根据 Context 获取字符串资源。
 */
fun Int.getString2(ctx: Context): String {
    // Throws Resources.NotFoundException if the receiver is not a valid string resource id.
    return ctx.resources.getString(this)
}

/**
 * 根据 Context 获取带格式参数的字符串资源。
 */
fun Int.getFormattedString(ctx: Context, string: String): String = ctx.resources.getString(this, string)
