// Stand-in for CameraX (androidx.camera, not served here): a use case bound to a camera.
package androidx.camera.core;

public abstract class UseCase {
    private int targetRotation;
    private Camera camera;

    UseCase(int targetRotation) {
        this.targetRotation = targetRotation;
    }

    public int getTargetRotation() {
        return targetRotation;
    }

    void setRotation(int rotation) {
        targetRotation = rotation;
    }

    public Camera getCamera() {
        return camera;
    }

    public void onBind(Camera camera) {
        this.camera = camera;
    }

    public void onUnbind() {
        camera = null;
    }
}
