/*
 * Parses color strings and builds a vertical gradient Drawable that fades a base color in from
 * transparent. parseColor accepts rgb()/rgba() or hex forms and returns null for anything else.
 * createGradientDrawable fixes its colors and stops once and builds the shader on each draw from
 * the current bounds.
 */
package com.calverex.smart.ai.aiassistant.util

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.graphics.drawable.Drawable

object ColorUtils {
    /**
     * 解析颜色字符串为Android Color值
     */
    fun parseColor(colorStr: String): Int? {
        val original = colorStr.trim()

        // 处理 rgba() 或 rgb() 格式
        when {
            original.startsWith("rgba(", ignoreCase = true) ||
                    original.startsWith("rgb(", ignoreCase = true) -> {
                val isRgba = original.startsWith("rgba(", ignoreCase = true)
                // Text between the first '(' and the first ')' is split on commas; fewer than
                // three parts returns null, and any alpha part is dropped, so the result is always
                // opaque.
                val params = original
                    .substringAfter('(')
                    .substringBefore(')')
                    .split(',')
                    .map { it.trim() }

                // 只取前3个参数（r, g, b），忽略透明度
                if (params.size < 3) return null

                // Out-of-range values are clamped and non-integers become 0: "rgb(300, abc, 10)"
                // yields red 255, green 0, blue 10.
                val r = params[0].toIntOrNull()?.coerceIn(0, 255) ?: 0
                val g = params[1].toIntOrNull()?.coerceIn(0, 255) ?: 0
                val b = params[2].toIntOrNull()?.coerceIn(0, 255) ?: 0

                return Color.rgb(r, g, b)
            }
        }

        // 处理十六进制格式
        if (original.startsWith("#")) {
            // Color.parseColor throws on malformed hex, which is turned into null.
            return try {
                Color.parseColor(original)
            } catch (e: Exception) {
                null
            }
        }

        return null
    }

    /**
     * 创建渐变Drawable
     */
    fun createGradientDrawable(gradientRatio: Float, baseColor: Int): Drawable {
        // 提取基础颜色的RGB分量用于后续创建半透明/全透明版本
        val red = Color.red(baseColor)
        val green = Color.green(baseColor)
        val blue = Color.blue(baseColor)

        // 计算渐变位置
        val topTransparentStop = 0f
        // With gradientRatio 0.8 the stops are 0, 0.2, 0.4, 0.6, 0.8 and 1, so the bottom fifth is
        // solid; the stops rise in order only while the ratio is between 0 and 1.
        val startFadeStop = gradientRatio / 4f  // 开始淡入半透明
        val mediumFadeStop = gradientRatio * 2 / 4f  // 中等透明度
        val darkStop = gradientRatio * 3 / 4f  // 较深颜色
        val fullColorStop = gradientRatio  // 达到完整颜色
        val bottomSolidStop = 1f

        // 定义渐变颜色和位置（使用动态位置）
        val gradientColors = intArrayOf(
            Color.argb(0, red, green, blue),        // 0: 完全透明
            Color.argb(63, red, green, blue),       // 开始显示颜色（25%不透明度）
            Color.argb(126, red, green, blue),      // 中等透明度（50%不透明度）
            Color.argb(189, red, green, blue),      // 较深颜色（75%不透明度）
            Color.argb(255, red, green, blue),      // 完整颜色
            Color.argb(255, red, green, blue)       // 保持完整颜色
        )

        val gradientPositions = floatArrayOf(
            topTransparentStop,
            startFadeStop,
            mediumFadeStop,
            darkStop,
            fullColorStop,
            bottomSolidStop
        )

        return object : Drawable() {
            private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

            override fun draw(canvas: Canvas) {
                val bounds = bounds
                val height = bounds.height().toFloat()
                val width = bounds.width().toFloat()

                // The gradient runs top to bottom over the current bounds height, with CLAMP
                // holding the end colors beyond it.
                val gradient = LinearGradient(
                    0f, 0f, 0f, height,
                    gradientColors, gradientPositions,
                    Shader.TileMode.CLAMP
                )

                paint.shader = gradient
                canvas.drawRect(0f, 0f, width, height, paint)
            }

            // Alpha and color filter act on the paint, so they apply on top of the gradient's own
            // alpha.
            override fun setAlpha(alpha: Int) {
                paint.alpha = alpha
            }

            override fun setColorFilter(colorFilter: ColorFilter?) {
                paint.colorFilter = colorFilter
            }

            // Reported as translucent because the top of the gradient is transparent.
            @Suppress("DEPRECATION")
            override fun getOpacity(): Int {
                return android.graphics.PixelFormat.TRANSLUCENT
            }
        }
    }


}
