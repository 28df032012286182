/*
 * Declares an abstract microservice whose subclasses denoise an image file, a ByteBuffer or a
 * video file and supply engine start, stop, init, run and close. The only concrete method,
 * reportResult, turns a finished bitmap into a callback.
 */
package com.calverex.smart.ai.image.denoise.api;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.calverex.smart.api.service.MicroService;

import java.nio.ByteBuffer;

public abstract class AiImageDenoiseService extends MicroService {

    public abstract void startEngine();

    public abstract void stopEngine();

    public abstract void denoiseImage(Context context, @NonNull String filePath, AiImageDenoiseCallback callback);

    public abstract void denoiseBuffer(@NonNull ByteBuffer buffer);

    public abstract void denoiseVideo(Context context, @NonNull String inputPath, @NonNull String outputPath, int width, int height, int fps, AiVideoDenoiseCallback callback);

    public abstract void init(String modelPath);

    public abstract void run(Context context, @NonNull String srcPath, AiImageDenoiseCallback callback);

    public abstract void close();

    /**
     * A null callback makes this do nothing. A null bitmap is reported as error "10003"; otherwise
     * the elapsed time is passed to onSuccess. beginTime must be a System.currentTimeMillis()
     * reading: a start at 1000 and a report at 1250 pass 250.
     */
    protected void reportResult(Bitmap bitmap, long beginTime, AiImageDenoiseCallback callback) {
        if (callback == null) return;
        if (bitmap == null) {
            callback.onError("10003", "denoise failed");
        } else {
            callback.onSuccess(bitmap, System.currentTimeMillis() - beginTime);
        }
    }
}
