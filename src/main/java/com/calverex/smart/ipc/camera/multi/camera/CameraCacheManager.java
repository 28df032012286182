package com.calverex.smart.ipc.camera.multi.camera;

import com.calverex.smart.android.camera.sdk.ThingIPCSdk;
import com.calverex.smart.camera.camerasdk.thingplayer.callback.OperationDelegateCallBack;
import com.calverex.smart.ipc.camera.multi.listener.OnMultiP2PListener;

import java.util.HashMap;
import java.util.Map;

/**
 * The P2P sessions of the multi-camera tiles, one a camera, shared by the tiles that show it and
 * kept connected while released for a quick return; and the sound state last set for each camera.
 */
public class CameraCacheManager {
    private static final CameraCacheManager INSTANCE = new CameraCacheManager();

    private final Map<String, CounterP2p> sessions = new HashMap<>();
    private final Map<String, Integer> muteStates = new HashMap<>();

    public static CameraCacheManager getInstance() {
        return INSTANCE;
    }

    public synchronized void connect(String devId, OnMultiP2PListener listener) {
        CounterP2p cached = sessions.get(devId);
        if (cached == null) {
            cached = new CounterP2p(devId, ThingIPCSdk.getCameraInstance().createP2PSession(devId));
            sessions.put(devId, cached);
        }
        final CounterP2p counterP2p = cached;
        counterP2p.getP2p().connect(devId, new OperationDelegateCallBack() {
            @Override
            public void onSuccess(int sessionId, int requestId, String data) {
                counterP2p.retain();
                listener.onConnectResult(counterP2p, true);
            }

            @Override
            public void onFailure(int sessionId, int requestId, int errCode) {
                if (counterP2p.getCount() == 0) {
                    remove(counterP2p);
                }
                listener.onConnectResult(counterP2p, false);
            }
        });
    }

    /** A tile gives its session back; the last one disconnects it unless asked to keep it. */
    public synchronized void release(CounterP2p counterP2p, boolean keepConnected) {
        if (counterP2p.release() == 0 && !keepConnected) {
            remove(counterP2p);
            counterP2p.getP2p().disconnect(null);
        }
    }

    private synchronized void remove(CounterP2p counterP2p) {
        if (sessions.get(counterP2p.getDevId()) == counterP2p) {
            sessions.remove(counterP2p.getDevId());
        }
    }

    public synchronized int getMuteState(String devId) {
        Integer mute = muteStates.get(devId);
        return mute == null ? 1 : mute;
    }

    public synchronized void putMuteState(String devId, int mute) {
        muteStates.put(devId, mute);
    }
}
