package com.calverex.smart.ai.image.denoise.api;

/**
 * Told how a video denoise run ends.
 */
public interface AiVideoDenoiseCallback {
}
