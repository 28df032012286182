// Stand-in for CameraX (androidx.camera, not served here): the preview use case. With no camera
// stream here, a bound preview tells its surface provider which camera feeds it.
package androidx.camera.core;

public final class Preview extends UseCase {
    public interface SurfaceProvider {
        void onSurfaceRequested(Camera camera);
    }

    private final int targetAspectRatio;
    private SurfaceProvider surfaceProvider;

    private Preview(Builder builder) {
        super(builder.targetRotation);
        targetAspectRatio = builder.targetAspectRatio;
    }

    public int getTargetAspectRatio() {
        return targetAspectRatio;
    }

    public void setSurfaceProvider(SurfaceProvider provider) {
        surfaceProvider = provider;
        if (provider != null && getCamera() != null) {
            provider.onSurfaceRequested(getCamera());
        }
    }

    @Override
    public void onBind(Camera camera) {
        super.onBind(camera);
        if (surfaceProvider != null) {
            surfaceProvider.onSurfaceRequested(camera);
        }
    }

    @Override
    public void onUnbind() {
        super.onUnbind();
        if (surfaceProvider != null) {
            // Here unbinding calls the provider again, with null. In CameraX the provider receives
            // a SurfaceRequest, not a camera, and gets no new call on unbind.
            surfaceProvider.onSurfaceRequested(null);
        }
    }

    public static final class Builder {
        private int targetRotation;
        private int targetAspectRatio = AspectRatio.RATIO_4_3;

        public Builder setTargetAspectRatio(int aspectRatio) {
            targetAspectRatio = aspectRatio;
            return this;
        }

        public Builder setTargetRotation(int rotation) {
            targetRotation = rotation;
            return this;
        }

        public Preview build() {
            return new Preview(this);
        }
    }
}
