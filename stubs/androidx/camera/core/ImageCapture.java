// Stand-in for CameraX (androidx.camera, not served here): the still capture use case.
package androidx.camera.core;

public final class ImageCapture extends UseCase {
    public static final int CAPTURE_MODE_MAXIMIZE_QUALITY = 0;
    public static final int CAPTURE_MODE_MINIMIZE_LATENCY = 1;

    private final int captureMode;

    private ImageCapture(Builder builder) {
        super(builder.targetRotation);
        captureMode = builder.captureMode;
    }

    public int getCaptureMode() {
        return captureMode;
    }

    public void setTargetRotation(int rotation) {
        setRotation(rotation);
    }

    public static final class Builder {
        /**
         * Unset, the rotation stays 0 in this stub, unlike CameraX, which takes the default
         * display's rotation at build.
         */
        private int targetRotation;
        private int captureMode = CAPTURE_MODE_MINIMIZE_LATENCY;

        public Builder setTargetRotation(int rotation) {
            targetRotation = rotation;
            return this;
        }

        public Builder setCaptureMode(int mode) {
            captureMode = mode;
            return this;
        }

        public ImageCapture build() {
            return new ImageCapture(this);
        }
    }
}
