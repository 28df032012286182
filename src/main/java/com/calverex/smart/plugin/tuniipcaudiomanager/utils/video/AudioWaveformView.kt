/*
 * Custom View that draws a waveform mirrored around its vertical center and overlays a selected
 * time range that the user drags by touch. setWaveformData supplies the 0-1 levels to draw, and
 * setAudioFile loads the duration and resets the selection to the whole file. Each touch moves
 * whichever selection edge is nearer, redraws the view and reports the new start and end through
 * the registered listener. Without a positive duration nothing is selectable and no selection is
 * drawn.
 */
package com.calverex.smart.plugin.tuniipcaudiomanager.utils.video

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import java.io.File
import kotlin.math.abs

/**
 * 音频波形视图，用于显示音频波形和选择音频片段
 */
class AudioWaveformView(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    private var wavePaint: Paint = Paint()
    /**
     * Alpha 0x40 makes the selection fill about a quarter opaque so the waveform shows through.
     */
    private var fillPaint: Paint = Paint().apply { alpha = 0x40 }
    /**
     * Stroke style outlines the same rectangle that fillPaint fills.
     */
    private var borderPaint: Paint = Paint().apply { style = Paint.Style.STROKE }

    private var waveformData: List<Float> = emptyList()
    private var audioFile: File? = null
    /**
     * Selection start and end are in the units of duration, which comes from
     * AudioFileManager.getAudioDuration. Touch updates clamp each edge to stay 100 units from the
     * other.
     */
    private var startPosition: Long = 0
    private var endPosition: Long = 0
    private var duration: Long = 0
    private var selectionListener: ((Long, Long) -> Unit)? = null

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        val width = width.toFloat()
        val height = height.toFloat()
        val centerY = height / 2

        // 绘制波形
        if (waveformData.isNotEmpty()) {
            val path = Path()
            // Points are spaced by width divided by count, so the last one sits one step short of
            // the right edge: 100 levels on a 300-pixel view end at x = 297.
            val sampleWidth = width / waveformData.size

            waveformData.forEachIndexed { index, amplitude ->
                val x = index * sampleWidth
                // An amplitude of 1 reaches the top edge, and 0 stays on the center line.
                val y = centerY - amplitude * centerY

                if (index == 0) {
                    path.moveTo(x, y)
                } else {
                    path.lineTo(x, y)
                }
            }

            // 封闭路径
            for (i in waveformData.size - 1 downTo 0) {
                val x = i * sampleWidth
                val y = centerY + waveformData[i] * centerY
                path.lineTo(x, y)
            }

            path.close()
            canvas.drawPath(path, wavePaint)
        } else {
            // 绘制默认波形
            canvas.drawLine(0f, centerY, width, centerY, wavePaint)
        }

        // 绘制选择区域
        if (duration > 0) {
            // Times map linearly to x: with duration 10000 and width 500, a start of 2000 lands at
            // x = 100.
            val startX = (startPosition.toFloat() / duration) * width
            val endX = (endPosition.toFloat() / duration) * width

            canvas.drawRect(startX, 0f, endX, height, fillPaint)
            canvas.drawRect(startX, 0f, endX, height, borderPaint)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                val width = width.toFloat()
                if (width > 0 && duration > 0) {
                    val touchX = event.x
                    val position = (touchX / width).coerceIn(0f, 1f)
                    val timePosition = (position * duration).toLong()

                    // 根据触摸位置更新选择区域
                    if (abs(timePosition - startPosition) < abs(timePosition - endPosition)) {
                        // Clamping keeps start at least 100 below end, so the edges cannot cross.
                        startPosition = timePosition.coerceIn(0, endPosition - 100)
                    } else {
                        endPosition = timePosition.coerceIn(startPosition + 100, duration)
                    }

                    invalidate()
                    // This is called on every DOWN and MOVE with a usable width and duration, so
                    // listeners get a stream of updates while dragging rather than one at release.
                    selectionListener?.invoke(startPosition, endPosition)
                }
                // Consuming DOWN, even when nothing is selectable, makes the view receive the
                // following MOVE events.
                return true
            }
        }
        return super.onTouchEvent(event)
    }

    /**
     * 设置波形数据
     */
    fun setWaveformData(data: List<Float>) {
        waveformData = data
        invalidate()
    }

    /**
     * 设置音频文件
     */
    fun setAudioFile(file: File) {
        audioFile = file
        duration = AudioFileManager.getAudioDuration(file)
        startPosition = 0
        endPosition = duration
        invalidate()
    }

    /**
     * 设置选择区域变化监听
     */
    fun setOnSelectionChangeListener(listener: (Long, Long) -> Unit) {
        selectionListener = listener
    }
}
