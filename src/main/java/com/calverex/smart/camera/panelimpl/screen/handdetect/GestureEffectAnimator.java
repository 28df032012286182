/*
 * Plays a gesture's effect by posting its cached frames to the main thread one by one, then a null
 * frame that closes the run. framesOf draws a gesture's frames on first request and stores them in
 * the frames map, which play then reads from. release recycles those bitmaps and empties the map,
 * so any later play draws them again. A static counter, shared by all instances, counts the
 * animators that are in the middle of a run.
 */
package com.calverex.smart.camera.panelimpl.screen.handdetect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Plays the effect of a confirmed gesture as a run of frames handed to the frame listener, then a
 * null frame when it ends. Frames are drawn once per gesture (preloadFrames) and reused.
 */
public class GestureEffectAnimator {
    /**
     * Counts instances between play and stop; each instance adds at most one, guarded by its own
     * playing flag.
     */
    private static final AtomicInteger PLAYING = new AtomicInteger();
    private static final int FRAME_COUNT = 12;
    private static final long FRAME_INTERVAL_MS = 40;
    private static final int SIZE = 256;

    private final float density;
    /**
     * One handler per instance, so stop removes only this animator's pending frames.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<GestureType, List<Bitmap>> frames = new ConcurrentHashMap<>();
    private FrameListener frameListener;
    private boolean playing;

    public interface FrameListener {
        void onFrame(Bitmap frame);
    }

    public GestureEffectAnimator(Context context) {
        density = context.getResources().getDisplayMetrics().density;
    }

    /** True while any animator plays an effect. */
    public static boolean isAnimating() {
        return PLAYING.get() > 0;
    }

    public void setFrameListener(FrameListener listener) {
        frameListener = listener;
    }

    public void preloadFrames() {
        for (GestureType type : GestureType.values()) {
            if (type != GestureType.NONE) {
                framesOf(type);
            }
        }
    }

    public void play(GestureType type) {
        if (type == null || type == GestureType.NONE) {
            return;
        }
        // Cancels a run still in progress and gives back its count, so the shared counter stays at
        // one per playing instance.
        stop();
        List<Bitmap> run = framesOf(type);
        playing = true;
        PLAYING.incrementAndGet();
        // Posts one task more than there are frames: 12 frames come at 0, 40, … 440 ms and the
        // null frame at 480 ms, and that last task calls stop.
        for (int i = 0; i <= run.size(); i++) {
            final Bitmap frame = i < run.size() ? run.get(i) : null;
            final boolean last = frame == null;
            handler.postDelayed(() -> {
                if (frameListener != null) {
                    frameListener.onFrame(frame);
                }
                if (last) {
                    stop();
                }
            }, i * FRAME_INTERVAL_MS);
        }
    }

    public void release() {
        stop();
        frameListener = null;
        for (List<Bitmap> run : frames.values()) {
            for (Bitmap bitmap : run) {
                bitmap.recycle();
            }
        }
        frames.clear();
    }

    private void stop() {
        handler.removeCallbacksAndMessages(null);
        if (playing) {
            playing = false;
            PLAYING.decrementAndGet();
        }
    }

    private List<Bitmap> framesOf(GestureType type) {
        List<Bitmap> run = frames.get(type);
        if (run != null) {
            return run;
        }
        run = new ArrayList<>();
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < FRAME_COUNT; i++) {
            // Frame i draws at progress (i+1)/12, and alpha rises then falls: i=0 gives 42, i=5
            // gives 255, i=11 gives 0. Text grows from about 0.63 to 1.0 of 16 dp, so with density
            // 2 it goes from about 20 to 32 px.
            float progress = (i + 1f) / FRAME_COUNT;
            Bitmap bitmap = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
            paint.setAlpha((int) (255 * (1f - Math.abs(2f * progress - 1f))));
            paint.setTextSize(16 * density * (0.6f + 0.4f * progress));
            new Canvas(bitmap).drawText(type.getLabel(), SIZE / 2f, SIZE / 2f, paint);
            run.add(bitmap);
        }
        frames.put(type, run);
        return run;
    }
}
