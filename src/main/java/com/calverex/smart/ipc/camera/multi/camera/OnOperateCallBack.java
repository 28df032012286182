/*
 * Fans results out: each result method calls every registered listener in the order they were
 * added, and a listener is added at most once.
 */
package com.calverex.smart.ipc.camera.multi.camera;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Passes the results of a tile's operations (sound, recording, snapshot) to its listeners.
 */
public class OnOperateCallBack {
    /**
     * Copy-on-write lets a listener remove itself or another during a callback without breaking
     * the loop; the removal takes effect from the next dispatch.
     */
    private final List<OnOperateListener> listeners = new CopyOnWriteArrayList<>();

    public interface OnOperateListener {
        void onMuteResult(int muteState, boolean success);

        /** code: 1 start ok, 2 start failed, 3 stop ok, 4 stop failed. */
        void onRecordResult(String path, int code);

        void onCaptureResult(String path, boolean success);
    }

    public void addListener(OnOperateListener listener) {
        // Null and duplicate listeners are ignored; contains compares with equals.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(OnOperateListener listener) {
        listeners.remove(listener);
    }

    public void onMuteResult(int muteState, boolean success) {
        // Listeners run on the calling thread, and one that throws stops the rest from being
        // called.
        for (OnOperateListener listener : listeners) {
            listener.onMuteResult(muteState, success);
        }
    }

    public void onRecordResult(String path, int code) {
        for (OnOperateListener listener : listeners) {
            listener.onRecordResult(path, code);
        }
    }

    public void onCaptureResult(String path, boolean success) {
        for (OnOperateListener listener : listeners) {
            listener.onCaptureResult(path, success);
        }
    }
}
