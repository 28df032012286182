package com.calverex.smart.ai.image.denoise.api;

import android.content.Context;

import androidx.annotation.NonNull;

import com.calverex.smart.api.service.MicroService;

import java.nio.ByteBuffer;

public abstract class AiImageDenoiseService extends MicroService {

    public abstract void startEngine();

    public abstract void stopEngine();

    public abstract void denoiseImage(Context context, @NonNull String filePath, AiImageDenoiseCallback callback);

    public abstract void denoiseBuffer(@NonNull ByteBuffer buffer);

    /**
     * inputPath and outputPath must be non-null. Width, height and fps are plain ints with no
     * range stated here.
     */
    public abstract void denoiseVideo(Context context, @NonNull String inputPath, @NonNull String outputPath, int width, int height, int fps, AiVideoDenoiseCallback callback);
}
