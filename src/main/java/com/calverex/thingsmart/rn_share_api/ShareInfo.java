/*
 * Carries a SharePlatform plus a Bundle of extras; the nested Builder fills the Bundle through
 * chained put calls that drop unusable entries, and build wraps it.
 */
package com.calverex.thingsmart.rn_share_api;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 *  分享对应参数
 */
public final class ShareInfo {
    public Bundle extras;
    public SharePlatform platform;

    public Bundle getExtras() {
        return extras;
    }

    public SharePlatform getPlatform() {
        return platform;
    }

    /**
     * Private, so instances come only from Builder.build.
     */
    private ShareInfo(@NonNull SharePlatform platform, @NonNull Bundle extras) {
        this.platform = platform;
        this.extras = extras;
    }

    public static final class Builder {
        public final Bundle extras;
        public final SharePlatform platform;

        public Builder(@NonNull SharePlatform platform) {
            this.platform = platform;
            extras = new Bundle();
        }

        /**
         * A null or empty key is skipped and nothing is stored.
         */
        public ShareInfo.Builder putInt(@Nullable String key, @Nullable int value) {
            if (!TextUtils.isEmpty(key)) {
                extras.putInt(key, value);
            }
            return this;
        }

        /**
         * Only a null value is skipped; the key is not checked here.
         */
        public ShareInfo.Builder putBoolean(@Nullable String key, @Nullable Boolean value) {
            if (value != null) {
                extras.putBoolean(key, value);
            }
            return this;
        }

        /**
         * Both key and value must be non-empty, so putString("title", "") stores nothing.
         */
        public ShareInfo.Builder putString(@Nullable String key, @Nullable String value) {
            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                extras.putString(key, value);
            }
            return this;
        }


        /**
         * Hands over the builder's own Bundle, so later put calls on this builder also show up in
         * the built ShareInfo.
         */
        public ShareInfo build() {
            return new ShareInfo(platform, extras);
        }
    }
}
