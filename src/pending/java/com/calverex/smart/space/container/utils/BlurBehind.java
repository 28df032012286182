/*
 * Captures an activity's screen, blurs it in the background and keeps the single result in a
 * static cache. Another activity can later set that bitmap as its window background. The expected
 * order is blur or startBlur, then waiting for the listener, then applyCachedBlur, which consumes
 * the cached bitmap. The state field keeps a second capture from starting while one is running.
 */
package com.calverex.smart.space.container.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.view.View;

import androidx.collection.LruCache;

public class BlurBehind {

    public static BlurBehind instance;

    private static final String CACHE_BLURRED_BACKGROUND_IMAGE = "KEY_CACHE_BLURRED_BACKGROUND_IMAGE";

    /**
     * With the default sizeOf each entry counts as 1, so this cache holds one bitmap.
     */
    public static final LruCache<String, Bitmap> blurCache = new LruCache<>(1);

    public static CacheBlurBehindAndExecuteTask cacheTask;

    /**
     * Applied with BitmapDrawable.setAlpha, whose range is 0 to 255.
     */
    public int alpha = 100;

    /**
     * -1 means no color filter is applied.
     */
    public int colorFilter = -1;

    public int cache = 0;

    private static final int IDLE = 1;
    private static final int CACHING = 2;

    public int state = IDLE;

    public interface OnBlurCompleteListener {
        void onBlurComplete();
    }

    public static BlurBehind getInstance() {
        if (instance == null) {
            instance = new BlurBehind();
        }
        return instance;
    }

    public class CacheBlurBehindAndExecuteTask extends AsyncTask<Void, Void, Void> {

        public Activity activity;
        public int blurRadius;
        public View decorView;
        public Bitmap blurredBitmap;
        public OnBlurCompleteListener listener;

        public CacheBlurBehindAndExecuteTask(Activity activity, OnBlurCompleteListener listener) {
            this.activity = activity;
            this.blurRadius = 5;
            this.listener = listener;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // onPreExecute runs on the UI thread, so the screen is captured there; only the blur
            // runs in doInBackground.
            this.decorView = this.activity.getWindow().getDecorView();
            this.blurredBitmap = BitmapUtils.captureScreen(this.activity);
        }

        @Override
        public Void doInBackground(Void... params) {
            Bitmap blurredBitmap = BitmapUtils.blur(this.activity, this.blurredBitmap, 0.1f, this.blurRadius);
            // If blur returns null nothing is cached, and applyCachedBlur later changes nothing.
            if (blurredBitmap != null) {
                BlurBehind.getBlurCache().put(CACHE_BLURRED_BACKGROUND_IMAGE, blurredBitmap);
            }
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            this.decorView.destroyDrawingCache();
            this.decorView.setDrawingCacheEnabled(false);
            this.activity = null;
            // The listener runs while state is still CACHING, so a startBlur call made inside it
            // is ignored.
            this.listener.onBlurComplete();
            BlurBehind.this.state = IDLE;
        }
    }


    public static LruCache getBlurCache() {
        return BlurBehind.blurCache;
    }

    public void startBlur(Activity activity, int blurRadius, OnBlurCompleteListener listener) {
        // Calls made while a task is running are dropped, and their listener is never called.
        if (this.state == IDLE) {
            this.state = CACHING;
            cacheTask = new CacheBlurBehindAndExecuteTask(activity, listener);
            cacheTask.execute();
        }
    }

    public void blur(Activity activity, OnBlurCompleteListener listener) {
        startBlur(activity, 5, listener);
    }

    public void applyCachedBlur(Activity activity) {
        LruCache cache = getBlurCache();
        // An empty cache leaves the window background unchanged.
        if (cache.size() != 0) {
            BitmapDrawable blurredBitmap = new BitmapDrawable(activity.getResources(), (Bitmap) cache.get(CACHE_BLURRED_BACKGROUND_IMAGE));
            blurredBitmap.setAlpha(this.alpha);
            if (this.colorFilter != -1) {
                blurredBitmap.setColorFilter(this.colorFilter, PorterDuff.Mode.DST_ATOP);
            }
            activity.getWindow().setBackgroundDrawable(blurredBitmap);
            // Removing the bitmap after use means each capture is applied once; a second call does
            // nothing until a new blur finishes.
            cache.remove(CACHE_BLURRED_BACKGROUND_IMAGE);
            cacheTask = null;
        }
    }

    /**
     * Returns this so it can be chained before blur or applyCachedBlur.
     */
    public BlurBehind setAlpha(int alpha) {
        this.alpha = alpha;
        return this;
    }
}
