// Stand-in for CameraX (androidx.camera, not served here): the process's cameras. There is no
// camera hardware here: the stand-in device has one back camera without a flash unit, whose torch
// state follows enableTorch only where a flash unit is set.
package androidx.camera.lifecycle;

import android.content.Context;

import androidx.camera.core.Camera;
import androidx.camera.core.CameraControl;
import androidx.camera.core.CameraInfo;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.TorchState;
import androidx.camera.core.UseCase;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class ProcessCameraProvider {
    private static final ProcessCameraProvider INSTANCE = new ProcessCameraProvider();

    private final Set<Integer> lenses = new LinkedHashSet<>();
    private boolean flashUnit;
    private final List<UseCase> bound = new ArrayList<>();

    private ProcessCameraProvider() {
        lenses.add(CameraSelector.LENS_FACING_BACK);
    }

    /**
     * The context is ignored and the shared instance comes back in a future that is already done.
     * CameraX uses the context to initialize before it completes the future.
     */
    public static ListenableFuture<ProcessCameraProvider> getInstance(Context context) {
        return Futures.immediateFuture(INSTANCE);
    }

    /** The lenses the device has and whether its cameras have a flash unit. */
    public void setCameras(Set<Integer> lensFacings, boolean hasFlashUnit) {
        lenses.clear();
        lenses.addAll(lensFacings);
        flashUnit = hasFlashUnit;
    }

    public boolean hasCamera(CameraSelector selector) {
        return lenses.contains(selector.getLensFacing());
    }

    public boolean isBound(UseCase useCase) {
        return bound.contains(useCase);
    }

    public void unbindAll() {
        for (UseCase useCase : bound) {
            useCase.onUnbind();
        }
        bound.clear();
    }

    /**
     * Unlike CameraX, this stub does not check for the main thread and does not watch the owner's
     * lifecycle. Use cases therefore stay bound after the owner is destroyed, until unbindAll is
     * called.
     */
    public Camera bindToLifecycle(LifecycleOwner owner, CameraSelector selector, UseCase... useCases) {
        if (!hasCamera(selector)) {
            throw new IllegalArgumentException("No available camera can be found");
        }
        if (owner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
            throw new IllegalStateException("Not bound to a valid Camera");
        }
        Camera camera = new StandInCamera(flashUnit);
        for (UseCase useCase : useCases) {
            if (useCase != null) {
                bound.add(useCase);
                useCase.onBind(camera);
            }
        }
        return camera;
    }

    private static final class StandInCamera implements Camera, CameraControl, CameraInfo {
        private final boolean flashUnit;
        private final MutableLiveData<Integer> torchState = new MutableLiveData<>(TorchState.OFF);

        StandInCamera(boolean flashUnit) {
            this.flashUnit = flashUnit;
        }

        @Override
        public CameraControl getCameraControl() {
            return this;
        }

        @Override
        public CameraInfo getCameraInfo() {
            return this;
        }

        @Override
        public ListenableFuture<Void> enableTorch(boolean torch) {
            if (!flashUnit) {
                return Futures.immediateFailedFuture(new IllegalStateException("No flash unit"));
            }
            torchState.postValue(torch ? TorchState.ON : TorchState.OFF);
            return Futures.immediateFuture(null);
        }

        @Override
        public boolean hasFlashUnit() {
            return flashUnit;
        }

        @Override
        public LiveData<Integer> getTorchState() {
            return torchState;
        }
    }
}
