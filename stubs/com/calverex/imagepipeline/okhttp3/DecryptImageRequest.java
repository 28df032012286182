// Stand-in for the image library's request for an encrypted picture: the request of its builder, with the
// cipher and key kept for the fetcher that decrypts the bytes.
package com.calverex.imagepipeline.okhttp3;

import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

public class DecryptImageRequest extends ImageRequest {

    private final String keyAlgorithm;
    private final String transformation;
    private final byte[] key;

    public DecryptImageRequest(ImageRequestBuilder builder, String keyAlgorithm, String transformation, byte[] key) {
        super(builder);
        this.keyAlgorithm = keyAlgorithm;
        this.transformation = transformation;
        this.key = key;
    }

    public String getKeyAlgorithm() {
        return keyAlgorithm;
    }

    public String getTransformation() {
        return transformation;
    }

    public byte[] getKey() {
        return key;
    }
}
