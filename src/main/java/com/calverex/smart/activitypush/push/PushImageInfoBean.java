/*
 * Describes the images attached to a push: a large image, a thumbnail and a type, all nullable,
 * plus an integer encrypted flag; toString prints all four.
 */
package com.calverex.smart.activitypush.push;

import androidx.annotation.Nullable;

public class PushImageInfoBean {
    /* 大图信息 */
    @Nullable
    public String bigImage;

    /* 缩略图信息 */
    @Nullable
    public String thumbnail;

    /* 类型信息 */
    @Nullable
    public String type;

    public int encrypted;

    @Override
    public String toString() {
        return "PushImageInfoBean{" +
                "bigImage='" + bigImage + '\'' +
                ", thumbnail='" + thumbnail + '\'' +
                ", type='" + type + '\'' +
                ", encrypted=" + encrypted +
                '}';
    }
}
