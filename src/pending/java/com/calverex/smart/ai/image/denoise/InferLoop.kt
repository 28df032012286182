package com.calverex.smart.ai.image.denoise

import com.calverex.smart.ai.image.denoise.VideoDenoiseHelper.InferResult
import com.calverex.smart.ai.image.denoise.VideoDenoiseHelper.PreprocessResult
import com.calverex.smart.android.common.utils.L
import kotlinx.coroutines.channels.Channel

/**
 * B2 stage: consumes preprocessed frames, runs inference through the helper,
 * and forwards an inference result. An EOS item is forwarded to the infer
 * channel and ends the loop.
 */
internal class InferLoop(
    private val preprocessChannel: Channel<PreprocessResult>,
    private val helper: VideoDenoiseHelper,
    private val inferChannel: Channel<InferResult>,
) {
    /**
     * Ends on EOS, on a closed preprocessChannel, or on a caught and logged exception.
     */
    suspend fun run() {
        try {
            for (pre in preprocessChannel) {
                if (pre.isEos) {
                    try {
                        // Index and timestamp are zero placeholders for EOS. A failed send is
                        // logged and still followed by break.
                        inferChannel.send(InferResult(0, 0, true))
                    } catch (e: Exception) {
                        L.e(helper.logTag(), "B2 failed to send EOS to inferChannel", e)
                    }
                    break
                }
                // The original frame index selects the preprocessed input for this frame.
                helper.imageDenoiseHelper().inferFrame(pre.frameIndex)
                // Sent only after inferFrame returns, so B3 sees a finished frame. send may
                // suspend while inferChannel is full.
                inferChannel.send(InferResult(pre.frameIndex, pre.timestamp, false))
            }
        } catch (e: Exception) {
            L.e(helper.logTag(), "B2 Infer loop exception: ${e.message}", e)
        }
    }
}
