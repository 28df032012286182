/*
 * Tests AudioWaveformView against a silent WAV built in a temporary folder. A touch down must
 * report a selection in milliseconds. Drawing a selection over waveform data must not hide the
 * waveform underneath.
 */
package com.calverex.smart.plugin.tuniipcaudiomanager.utils.video

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.SystemClock
import android.view.MotionEvent
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder

@RunWith(RobolectricTestRunner::class)
class AudioWaveformViewTest {

    @get:Rule
    val folder = TemporaryFolder()

    /** A 2-second 8 kHz mono 16-bit WAV, as the audio manager writes it. */
    private fun wav(): File {
        // Data size is 8000 samples per second × 2 bytes × 2 seconds = 32000 bytes.
        val data = 8000 * 2 * 2
        // Standard 44-byte PCM WAV header in little-endian order. The RIFF size is 36 plus the
        // data size, format 1 is PCM with one channel at 8000 Hz, the byte rate is 16000 (8000 ×
        // 2), block align is 2, and there are 16 bits per sample.
        val header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN)
            .put("RIFF".toByteArray()).putInt(36 + data).put("WAVE".toByteArray())
            .put("fmt ".toByteArray()).putInt(16).putShort(1).putShort(1).putInt(8000).putInt(16000)
            .putShort(2).putShort(16)
            .put("data".toByteArray()).putInt(data)
        // The header is followed by all-zero samples, so the clip is two seconds of silence.
        return folder.newFile("clip.wav").apply { writeBytes(header.array() + ByteArray(data)) }
    }

    @Test
    fun dragSelectsAPartOfTheAudioGiven() {
        val view = AudioWaveformView(RuntimeEnvironment.getApplication())
        // Laying out at 500 px wide without a parent gives touch x values that width to map onto.
        view.layout(0, 0, 500, 100)
        var selection: Pair<Long, Long>? = null
        view.setOnSelectionChangeListener { start, end -> selection = start to end }

        view.setAudioFile(wav())
        val now = SystemClock.uptimeMillis()
        view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 250f, 50f, 0))

        // A touch down at x 250, half of 500 px, must report 0 to 1000 ms, which is half of the
        // 2000 ms clip.
        assertEquals(0L to 1000L, selection)
    }

    /** The selection is drawn over the waveform and leaves it to be seen. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun theSelectionLeavesTheWaveformUnderItVisible() {
        val view = AudioWaveformView(RuntimeEnvironment.getApplication())
        view.layout(0, 0, 500, 100)
        view.setAudioFile(wav())
        // Three levels of 0.5 are set directly, so the drawn waveform does not depend on the
        // silent file's samples.
        view.setWaveformData(listOf(0.5f, 0.5f, 0.5f))
        val picture = Bitmap.createBitmap(500, 100, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(picture))

        // The middle row at y 50 and a row near the top at y 10 must differ in colour, which would
        // not hold if the selection painted over both with one flat colour.
        assertNotEquals(picture.getPixel(100, 50), picture.getPixel(100, 10))
    }
}
