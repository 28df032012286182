package com.calverex.smart.ai.image.denoise

import com.calverex.smart.ai.image.denoise.VideoDenoiseHelper.DenoiseResult
import com.calverex.smart.ai.image.denoise.VideoDenoiseHelper.PostprocessResult
import com.calverex.smart.android.common.utils.L
import kotlinx.coroutines.channels.Channel

/**
 * B4 stage: consumes postprocessed frames, runs optional GPU enhancement (type=5),
 * and forwards the (possibly enhanced) frame to the encode channel. An EOS item is
 * forwarded to the encode channel and ends the loop.
 */
internal class PostprocessLoop(
    private val postChannel: Channel<PostprocessResult>,
    private val helper: VideoDenoiseHelper,
    private val encodeChannel: Channel<DenoiseResult>,
    private val enhanceType: Int,
) {
    /**
     * Runs until an EOS item arrives, postChannel is closed, or an exception is caught and logged
     * below.
     */
    suspend fun run() {
        try {
            for (item in postChannel) {
                if (item.isEos) {
                    try {
                        // EOS carries no bitmap and a zero timestamp. If this send fails, the
                        // error is logged and the loop still stops.
                        encodeChannel.send(DenoiseResult(null, 0, true))
                    } catch (e: Exception) {
                        L.e(helper.logTag(), "B4 failed to send EOS to encodeChannel", e)
                    }
                    break
                }

                // enhanceType 5 runs GPU shadow enhancement; a replaced source frame is handed back to the helper.
                val enhancedBitmap = if (enhanceType == 5) {
                    // A null bitmap throws here, and the outer catch ends the stage.
                    val enhanced = ShadowEnhancer.enhance(helper.appContext(), item.bitmap!!)
                    // Identity check: the source goes back to the helper only when a different
                    // bitmap was returned. If the same object came back, it is forwarded and must
                    // stay.
                    if (enhanced !== item.bitmap) {
                        helper.imageDenoiseHelper().replaceBitmap(item.bitmap!!)
                    }
                    enhanced
                } else {
                    item.bitmap!!
                }

                encodeChannel.send(DenoiseResult(enhancedBitmap, item.timestamp, false, item.frameIndex))
            }
        } catch (e: Exception) {
            L.e(helper.logTag(), "B4 GPU enhance exception: ${e.message}", e)
        }
    }
}
