package com.calverex.smart.ai.image.denoise

import android.graphics.Bitmap
import com.calverex.smart.ai.image.denoise.VideoDenoiseHelper.DecodeResult
import com.calverex.smart.ai.image.denoise.VideoDenoiseHelper.PreprocessResult
import com.calverex.smart.android.common.utils.L
import kotlinx.coroutines.channels.Channel

/**
 * B1 stage: consumes decoded frames, runs preprocess through the helper, and
 * forwards a preprocessed-frame event. An EOS item is forwarded to the
 * preprocess channel and ends the loop.
 */
internal class PreprocessLoop(
    private val decodeChannel: Channel<DecodeResult>,
    private val helper: VideoDenoiseHelper,
    private val preprocessChannel: Channel<PreprocessResult>,
    private val decodedBitmaps: Array<Bitmap>,
) {
    /**
     * Ends on EOS, on a closed decodeChannel, or on a caught and logged exception.
     */
    suspend fun run() {
        try {
            for (dec in decodeChannel) {
                if (dec.isEos) {
                    try {
                        // EOS uses a zero index and timestamp. If this send fails, the error is
                        // logged and the loop still breaks.
                        preprocessChannel.send(PreprocessResult(0, 0, true))
                    } catch (e: Exception) {
                        L.e(helper.logTag(), "B1 failed to send EOS to preprocessChannel", e)
                    }
                    break
                }
                // Read the bitmap from the pre-allocated array via its frame index.
                val frameBitmap = decodedBitmaps[dec.frameIndex]
                // frameIndex must lie within decodedBitmaps; otherwise the read above throws and
                // the outer catch ends the stage. Preprocess finishes before the event is sent.
                helper.imageDenoiseHelper().preprocessFrame(frameBitmap, dec.frameIndex)
                preprocessChannel.send(PreprocessResult(dec.frameIndex, dec.timestamp, false))
            }
        } catch (e: Exception) {
            L.e(helper.logTag(), "B1 Preprocess loop exception: ${e.message}", e)
        }
    }
}
