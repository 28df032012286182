package com.calverex.smart.ai.image.generation.api;

/**
 * Told how an image generation request ends.
 */
public interface AiImageGenerationCallback {
}
