/*
 * Renders a string as a square black-on-white QR bitmap with ZXing. The content is encoded as
 * UTF-8 with a two-module quiet zone, and the bitmap's size follows the bit matrix.
 */
package com.smart.tv;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import java.util.EnumMap;
import java.util.Map;

/**
 * TV 端二维码位图生成。
 */
final class TvQrBitmapEncoding {
    public TvQrBitmapEncoding() {
    }

    /**
     * Encoding failures propagate as exceptions, and TvQrLoginActivity catches them to show an
     * error.
     */
    public static Bitmap renderQrBitmap(String content, int sizePx) throws Exception {
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.MARGIN, 2);

        BitMatrix bitMatrix = new MultiFormatWriter()
                .encode(content, BarcodeFormat.QR_CODE, sizePx, sizePx, hints);
        // The matrix can come back larger than sizePx when the code needs more modules than fit,
        // so the bitmap uses the matrix size.
        int width = bitMatrix.getWidth();
        int height = bitMatrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            int offset = y * width;
            for (int x = 0; x < width; x++) {
                // Pixels are row-major, so with width 256 the module at x=3, y=2 lands at index
                // 2*256+3=515, and set modules become opaque black.
                pixels[offset + x] = bitMatrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
            }
        }

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}
