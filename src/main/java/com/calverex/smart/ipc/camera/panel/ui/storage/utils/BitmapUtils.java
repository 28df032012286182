/*
 * Decodes a drawable resource into a mutable ARGB_8888 bitmap that is shrunk by a power-of-two
 * sample size. decodeSampledBitmap first decodes only the bounds, which fills outWidth and
 * outHeight in the options. It passes those options to calculateInSampleSize and then decodes a
 * second time with the chosen factor.
 */
package com.calverex.smart.ipc.camera.panel.ui.storage.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 位图工具
 */
public class BitmapUtils {

    /**
     * 根据尺寸计算一个合适的缩放大小
     *
     * @param reqWidth  显示设备要求的最大宽度
     * @param reqHeight 显示设备要求的最大高度
     */
    public static int calculateInSampleSize(BitmapFactory.Options options,
                                            int reqWidth, int reqHeight) {
        // 源文件图片的高度和宽度
        final int height = options.outHeight;
        final int width = options.outWidth;
        // Stays 1 when the source already fits. Example: a 4000x3000 source with 1000x1000
        // requested gives halves of 2000x1500. At 1, both 2000 and 1500 are at least 1000, so the
        // factor doubles to 2. At 2, 750 is below 1000, so the loop stops and returns 2, which
        // decodes at 2000x1500.
        int inSampleSize = 1;
        // 当源图大于要求的尺寸时，计算合适的缩小倍数
        if (height > reqHeight || width > reqWidth) {
            // 计算等比缩小一半高度和宽度的 inSampleSize 值
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // 取缩小一半后的宽高仍不小于要求尺寸时的最大 2 的幂
            while ((halfHeight / inSampleSize) >= reqHeight
                    && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    /**
     * 根据显示设备宽度和高度压缩 Bitmap，解码出的图片是可修改的
     *
     * @param reqWidth  显示设备要求的最大宽度
     * @param reqHeight 显示设备要求的最大高度
     * @return 处理显示设备尺寸后的 Bitmap
     */
    public static Bitmap decodeSampledBitmap(Context context,
                                             int resId, int reqWidth, int reqHeight) {
        // 获取资源文件
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode allocates no pixels and fills outWidth and outHeight, which
        // calculateInSampleSize reads.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(context.getResources(), resId, options);
        // 设置合适的缩放大小
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        // Must be reset, or the second decode would again return no bitmap.
        options.inJustDecodeBounds = false;
        // 设置解码图片的策略
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        options.inMutable = true;

        return BitmapFactory.decodeResource(context.getResources(), resId, options);
    }
}
