/*
 * Glide image loads end in a CallbackTarget, which passes the decoded bitmap on to a
 * BitmapUtils.Callback.
 */
package com.calverex.smart.personal.setting.plug.cell.diyHome.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

public class BitmapUtils {

    public interface Callback {
        void onBitmapReady(Bitmap bitmap);
    }

    static class CallbackTarget extends CustomTarget<Bitmap> {
        /**
         * Must be set before Glide delivers the resource, since onResourceReady calls it without a
         * null check.
         */
        public BitmapUtils.Callback callback;

        @Override
        public void onResourceReady(@NonNull Bitmap resource,
                @Nullable Transition<? super Bitmap> transition) {
            callback.onBitmapReady(resource);
        }

        /**
         * The target keeps no bitmap of its own, so there is nothing to release when Glide clears
         * it.
         */
        @Override
        public void onLoadCleared(@Nullable Drawable placeholder) {

        }
    }
}
