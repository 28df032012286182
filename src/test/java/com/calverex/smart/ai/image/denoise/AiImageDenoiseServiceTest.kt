/*
 * Runs the image denoise service on PNGs drawn red on the left half and blue on the right, then
 * checks the returned bitmap's size and the colours on both sides. Before each test a model file
 * is written to a cache folder and its path is given to init; the folder is deleted afterwards.
 * The denoise helper waits for a callback answer and runs again while that answer is "10003", all
 * within 10 s.
 */
package com.calverex.smart.ai.image.denoise

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.Looper
import com.calverex.smart.ai.image.denoise.api.AiImageDenoiseCallback
import com.calverex.smart.ai.image.denoise.api.AiImageDenoiseService
import com.calverex.smart.api.MicroContext
import com.calverex.smart.common.ktx.serviceOf
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * NATIVE graphics mode makes Canvas drawing and PNG encoding produce real pixels, which the colour
 * checks read.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AiImageDenoiseServiceTest {

    private lateinit var service: AiImageDenoiseService
    private val dir = File(RuntimeEnvironment.getApplication().cacheDir, "denoise")

    @Before
    fun start() {
        dir.mkdirs()
        val model = File(dir, "denoise.tflite").apply { writeBytes(ByteArray(16)) }
        service = serviceOf<AiImageDenoiseService>()!!
        service.init(model.path)
    }

    @After
    fun stop() {
        dir.deleteRecursively()
    }

    /** A picture within the size limit is letterboxed into the model's square and cut back to its own size and colours. */
    @Test
    fun smallPictureComesBackWholeAtItsSize() {
        val result = denoise(picture(400, 300)) as Bitmap
        assertEquals(400 to 300, result.width to result.height)
        // In a 400-pixel-wide picture, blue starts at x 200, so x 40 lies in the red half and x
        // 360 in the blue half.
        assertRed(result.getPixel(40, 150))
        assertBlue(result.getPixel(360, 150))
    }

    /** A large picture runs in overlapping tiles, and the stitched picture covers it to its far edges. */
    @Test
    fun largePictureIsStitchedFromTilesToItsEdges() {
        val result = denoise(picture(1000, 600)) as Bitmap
        assertEquals(1000 to 600, result.width to result.height)
        // Blue starts at x 500, so the first two points are red and the last two blue, reaching
        // the bottom row and the right column.
        assertRed(result.getPixel(0, 0))
        assertRed(result.getPixel(489, 599))
        assertBlue(result.getPixel(999, 599))
        assertBlue(result.getPixel(999, 0))
    }

    @Test
    fun unreadablePictureIsAnError() {
        assertEquals("10002", denoise(File(dir, "missing.png").path))
    }

    /** Waits for the engine that init starts: a run before it answers "denoise failed". */
    private fun denoise(path: String): Any {
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            var answer: Any? = null
            val steps = mutableListOf<Int>()
            service.run(MicroContext.getApplication(), path, object : AiImageDenoiseCallback {
                override fun onProgress(progress: Int) { synchronized(steps) { steps.add(progress) } }
                override fun onError(errorCode: String, errorMessage: String?) { answer = errorCode }
                override fun onSuccess(bitmap: Bitmap, costTime: Long) {
                    assertEquals(100, synchronized(steps) { steps.last() })
                    answer = bitmap
                }
            })
            while (answer == null && System.currentTimeMillis() < end) {
                // Idling the main looper runs whatever the service posted to the main thread, so
                // callbacks posted there can fire while this thread waits.
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(10)
            }
            // Returns any answer other than "10003" at once; after 10 s it returns the last
            // answer, and the !! fails the run if none came.
            if (answer != "10003" || System.currentTimeMillis() >= end) return answer!!
        }
    }

    private fun picture(width: Int, height: Int): String {
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.RED)
        // The right half from width / 2 is blue, e.g. x 500 to 1000 for a 1000-wide picture; the
        // rest stays red.
        canvas.drawRect(width / 2f, 0f, width.toFloat(), height.toFloat(), Paint().apply { color = Color.BLUE })
        val file = File(dir, "${width}x$height.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file.path
    }

    /**
     * Thresholds above 240 and below 15 allow small colour shifts in the output.
     */
    private fun assertRed(pixel: Int) =
        assertTrue(Integer.toHexString(pixel), Color.red(pixel) > 240 && Color.blue(pixel) < 15)

    private fun assertBlue(pixel: Int) =
        assertTrue(Integer.toHexString(pixel), Color.blue(pixel) > 240 && Color.red(pixel) < 15)
}
