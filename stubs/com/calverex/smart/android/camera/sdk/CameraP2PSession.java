// Stand-in for the maker's camera SDK: a P2P session to one camera of the CameraStore. It connects
// while the camera is registered and its device online, and keeps the preview, mute, talk and
// recording state; no stream stands behind it, so the views bound to it get no frames.
package com.calverex.smart.android.camera.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.TextureView;

import com.calverex.smart.camera.camerasdk.thingplayer.callback.IRegistorIOTCListener;
import com.calverex.smart.camera.camerasdk.thingplayer.callback.OperationDelegateCallBack;
import com.calverex.smart.camera.ipccamerasdk.p2p.ICameraP2P;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.EnumMap;
import java.util.Map;

final class CameraP2PSession<T> implements ICameraP2P<T> {
    static final int ERROR_NOT_CONNECTED = -3;
    static final int ERROR_OFFLINE = -105;
    static final int ERROR_NO_FRAME = -20;
    static final int ERROR_STATE = -1;

    private final CameraStore store;
    private final Map<PLAYMODE, Integer> mutes = new EnumMap<>(PLAYMODE.class);
    private String devId;
    private int sessionId;
    private boolean connected;
    private boolean previewing;
    private boolean talking;
    private IRegistorIOTCListener view;
    private File recordFile;
    private FileOutputStream recordStream;

    CameraP2PSession(CameraStore store) {
        this.store = store;
    }

    private void fail(OperationDelegateCallBack callBack, int errCode) {
        if (callBack != null) callBack.onFailure(sessionId, 0, errCode);
    }

    private void succeed(OperationDelegateCallBack callBack, String data) {
        if (callBack != null) callBack.onSuccess(sessionId, 0, data);
    }

    @Override
    public void connect(String devId, OperationDelegateCallBack callBack) {
        this.devId = devId;
        if (!store.isReachable(devId)) {
            connected = false;
            fail(callBack, store.getCameraConfig(devId) == null ? ERROR_NOT_CONNECTED : ERROR_OFFLINE);
            return;
        }
        if (!connected) {
            connected = true;
            sessionId++;
        }
        succeed(callBack, devId);
    }

    @Override
    public void disconnect(OperationDelegateCallBack callBack) {
        closeRecord();
        connected = false;
        previewing = false;
        talking = false;
        succeed(callBack, null);
    }

    @Override
    public boolean isConnected() {
        if (connected && !store.isReachable(devId)) {
            disconnect(null);
        }
        return connected;
    }

    @Override
    public void generateCameraView(IRegistorIOTCListener view) {
        this.view = view;
    }

    @Override
    public void startPreview(int clarity, OperationDelegateCallBack callBack) {
        if (!isConnected()) {
            fail(callBack, ERROR_NOT_CONNECTED);
            return;
        }
        previewing = true;
        succeed(callBack, String.valueOf(clarity));
    }

    @Override
    public void stopPreview(OperationDelegateCallBack callBack) {
        previewing = false;
        succeed(callBack, null);
    }

    @Override
    public boolean isPreviewing() {
        return previewing && isConnected();
    }

    @Override
    public void setMute(PLAYMODE playMode, int mute, OperationDelegateCallBack callBack) {
        if (!isConnected()) {
            fail(callBack, ERROR_NOT_CONNECTED);
            return;
        }
        mutes.put(playMode, mute);
        succeed(callBack, String.valueOf(mute));
    }

    @Override
    public int getMute(PLAYMODE playMode) {
        Integer mute = mutes.get(playMode);
        return mute == null ? 1 : mute;
    }

    /** The picture is the frame the bound view shows; with no frame drawn there is none. */
    @Override
    public void snapshot(String folder, Context context, OperationDelegateCallBack callBack) {
        Bitmap frame = isPreviewing() && view instanceof TextureView ? ((TextureView) view).getBitmap() : null;
        if (frame == null) {
            fail(callBack, ERROR_NO_FRAME);
            return;
        }
        File file = new File(folder, System.currentTimeMillis() + ".jpg");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            fail(callBack, ERROR_STATE);
            return;
        }
        succeed(callBack, file.getPath());
    }

    /** The file receives the stream's frames, of which this stand-in has none. */
    @Override
    public void startRecordLocalMp4(String folder, Context context, OperationDelegateCallBack callBack) {
        if (!isPreviewing() || recordStream != null) {
            fail(callBack, ERROR_STATE);
            return;
        }
        File file = new File(folder, System.currentTimeMillis() + ".mp4");
        file.getParentFile().mkdirs();
        try {
            recordStream = new FileOutputStream(file);
        } catch (IOException e) {
            fail(callBack, ERROR_STATE);
            return;
        }
        recordFile = file;
        succeed(callBack, file.getPath());
    }

    @Override
    public void stopRecordLocalMp4(OperationDelegateCallBack callBack) {
        File file = recordFile;
        if (file == null) {
            fail(callBack, ERROR_STATE);
            return;
        }
        closeRecord();
        succeed(callBack, file.getPath());
    }

    private void closeRecord() {
        if (recordStream != null) {
            try {
                recordStream.close();
            } catch (IOException ignored) {
            }
        }
        recordStream = null;
        recordFile = null;
    }

    @Override
    public void startAudioTalk(OperationDelegateCallBack callBack) {
        if (!isConnected()) {
            fail(callBack, ERROR_NOT_CONNECTED);
            return;
        }
        talking = true;
        succeed(callBack, null);
    }

    @Override
    public void stopAudioTalk(OperationDelegateCallBack callBack) {
        if (!talking) {
            fail(callBack, ERROR_STATE);
            return;
        }
        talking = false;
        succeed(callBack, null);
    }

    @Override
    public boolean isTalkBacking() {
        return talking && isConnected();
    }
}
