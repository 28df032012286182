/*
 * Reports denoise progress from 0 to 100, an error, or an optional success.
 */
package com.calverex.smart.ai.image.denoise.api;

import android.graphics.Bitmap;

public interface AiImageDenoiseCallback {

    /** From 0 to 100. */
    void onProgress(int progress);

    void onError(String errorCode, String errorMessage);

    default void onSuccess(Bitmap bitmap, long costTime) {
    }
}
