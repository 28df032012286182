// Stand-in for the maker's camera cover image utility: no cover images are fetched on this host; a change of
// the device list tells the registered listeners that the covers are to be read again.
package com.calverex.smart.camera.base.cover;

import com.calverex.smart.camera.ICameraResultCallback;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class IPCCoverImageUtil {

    private static final List<ICameraResultCallback<Boolean>> COVERS_LISTENERS = new CopyOnWriteArrayList<>();

    private IPCCoverImageUtil() {
    }

    public static void registerCoversListener(ICameraResultCallback<Boolean> listener) {
        if (listener != null && !COVERS_LISTENERS.contains(listener)) {
            COVERS_LISTENERS.add(listener);
        }
    }

    public static void removeCoversListener(ICameraResultCallback<Boolean> listener) {
        COVERS_LISTENERS.remove(listener);
    }

    /**
     * The devices whose covers changed, or null for the whole list.
     */
    public static void onDeviceListChanged(List<String> devIds) {
        for (ICameraResultCallback<Boolean> listener : COVERS_LISTENERS) {
            listener.onCallback(true);
        }
    }
}
