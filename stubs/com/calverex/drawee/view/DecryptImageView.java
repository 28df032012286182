// Stand-in for the maker's encrypted-image view (camera image library): shows a camera image, decrypting it with the device key.
package com.calverex.drawee.view;

import android.content.Context;
import android.util.AttributeSet;

import com.calverex.smart.common.ktx.imageviewktx.ImageViewKtxKt;
import com.facebook.drawee.view.SimpleDraweeView;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class DecryptImageView extends SimpleDraweeView {

    public DecryptImageView(Context context) {
        super(context);
    }

    public DecryptImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows the image at url. With a key the file is AES/CBC encrypted: its first 16 bytes are the
     * IV; without one it is shown as it is.
     */
    public void loadImage(String url, byte[] key, int rotate) {
        ImageViewKtxKt.loadImage(this, url, rotate, key == null ? null : bytes -> decrypt(bytes, key));
    }

    private static byte[] decrypt(byte[] data, byte[] key) {
        if (data.length <= 16) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(data, 0, 16));
            return cipher.doFinal(data, 16, data.length - 16);
        } catch (java.security.GeneralSecurityException e) {
            return null;
        }
    }
}
