// Stand-in for the TUTK P2P SDK's camera session. There is no device here: the session keeps its
// listeners and snapshot views, records the IO control messages sent to each channel, and hands
// frames given to it to its listeners.
package com.tutk.IOTC;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Camera {
    private final List<IRegisterIOTCListener> listeners = new CopyOnWriteArrayList<>();
    private final SparseArray<IHardSnapshot> snapshots = new SparseArray<>();
    private final List<int[]> sentTypes = new ArrayList<>();
    private final List<byte[]> sentData = new ArrayList<>();
    private OnDecodeListener onDecodeListener;

    public boolean registerIOTCListener(IRegisterIOTCListener listener) {
        if (listener == null || listeners.contains(listener)) {
            return false;
        }
        return listeners.add(listener);
    }

    public boolean unregisterIOTCListener(IRegisterIOTCListener listener) {
        return listeners.remove(listener);
    }

    public void registerHardSnapshot(IHardSnapshot snapshot, int channel) {
        snapshots.put(channel, snapshot);
    }

    public void unregisterHardSnapshot(int channel) {
        snapshots.remove(channel);
    }

    public IHardSnapshot getHardSnapshot(int channel) {
        return snapshots.get(channel);
    }

    public void setOnDecodeListener(OnDecodeListener listener) {
        onDecodeListener = listener;
    }

    public OnDecodeListener getOnDecodeListener() {
        return onDecodeListener;
    }

    public synchronized void sendIOCtrl(int avChannel, int type, byte[] data) {
        sentTypes.add(new int[]{avChannel, type});
        sentData.add(data == null ? new byte[0] : data.clone());
    }

    /** The IO control messages sent so far, as {channel, type} pairs, in order. */
    public synchronized List<int[]> getSentIOCtrlTypes() {
        return new ArrayList<>(sentTypes);
    }

    public synchronized List<byte[]> getSentIOCtrlData() {
        return new ArrayList<>(sentData);
    }

    /** Hands a received frame to the session's listeners. */
    public void receiveFrame(int avChannel, byte[] frmData, int frmNo, byte[] frmInfo, int codecId) {
        for (IRegisterIOTCListener listener : listeners) {
            listener.receiveFrameDataForMediaCodec(this, avChannel, frmData, frmData.length, frmNo, frmInfo, false, codecId);
        }
    }
}
