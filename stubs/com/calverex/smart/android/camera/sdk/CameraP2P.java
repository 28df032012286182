// Stand-in for the maker's camera SDK: a registered camera's peer-to-peer session. It connects to a
// camera the store knows; its album is the camera's download folder on this host, so album files
// play (state and a first frame, no picture) and download only when they are there.
package com.calverex.smart.android.camera.sdk;

import com.calverex.smart.camera.camerasdk.bean.ThingVideoFrameInfo;
import com.calverex.smart.camera.camerasdk.thingplayer.callback.AbsP2pCameraListener;
import com.calverex.smart.camera.camerasdk.thingplayer.callback.FileDownLoadProgressCallBack;
import com.calverex.smart.camera.camerasdk.thingplayer.callback.FileDownloadFinishCallBack;
import com.calverex.smart.camera.camerasdk.thingplayer.callback.OperationDelegateCallBack;
import com.calverex.smart.camera.camerasdk.thingplayer.callback.ProgressCallBack;
import com.calverex.smart.camera.middleware.p2p.IThingSmartCameraP2P;
import com.calverex.smart.camera.utils.IPCCameraUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class CameraP2P implements IThingSmartCameraP2P<Object> {
    public static final int ERR_NOT_CONNECTED = -3;
    public static final int ERR_NO_FILE = -4;

    private final String devId;
    private final CameraStore store;
    private final List<AbsP2pCameraListener> listeners = new CopyOnWriteArrayList<>();
    private volatile boolean connected;
    private volatile String playing;

    CameraP2P(String devId, CameraStore store) {
        this.devId = devId;
        this.store = store;
    }

    @Override
    public void connect(String devId, OperationDelegateCallBack callBack) {
        connected = this.devId.equals(devId) && store.getCameraConfig(devId) != null;
        if (connected) {
            callBack.onSuccess(0, 0, null);
        } else {
            callBack.onFailure(0, 0, ERR_NOT_CONNECTED);
        }
    }

    @Override
    public boolean isConnecting() {
        return connected;
    }

    @Override
    public void registerP2PCameraListener(AbsP2pCameraListener listener) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    @Override
    public void removeOnP2PCameraListener(AbsP2pCameraListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void generateCameraView(Object view) {
    }

    private File albumFile(String fileName) {
        return new File(IPCCameraUtils.getDownloadPath(devId), fileName == null ? "" : fileName);
    }

    @Override
    public void startPlayAlbumFile(int startTime, String albumName, String fileName, boolean mute,
                                   OperationDelegateCallBack callBack, OperationDelegateCallBack finishCallBack) {
        if (!connected) {
            callBack.onFailure(0, 0, ERR_NOT_CONNECTED);
            return;
        }
        if (!albumFile(fileName).isFile()) {
            callBack.onFailure(0, 0, ERR_NO_FILE);
            return;
        }
        playing = fileName;
        callBack.onSuccess(0, 0, null);
        // The first frame always reports 1280 by 720 and carries no picture data, whatever the
        // file holds; the SDK reports each decoded frame with its real size and data.
        ThingVideoFrameInfo first = new ThingVideoFrameInfo(1280, 720, 0, startTime, true);
        for (AbsP2pCameraListener listener : listeners) {
            listener.onReceiveFrameYUVData(0, null, null, null, first, this);
        }
    }

    @Override
    public void pausePlayAlbumFile(OperationDelegateCallBack callBack) {
        answer(callBack, playing != null);
    }

    @Override
    public void resumePlayAlbumFile(OperationDelegateCallBack callBack) {
        answer(callBack, playing != null);
    }

    @Override
    public void stopPlayAlbumFile(OperationDelegateCallBack callBack) {
        playing = null;
        answer(callBack, connected);
    }

    @Override
    public void stopPreview(OperationDelegateCallBack callBack) {
        answer(callBack, true);
    }

    private void answer(OperationDelegateCallBack callBack, boolean ok) {
        if (callBack == null) return;
        if (ok) {
            callBack.onSuccess(0, 0, null);
        } else {
            callBack.onFailure(0, 0, connected ? ERR_NO_FILE : ERR_NOT_CONNECTED);
        }
    }

    /** Sends each named file of the album into dirPath; the jsonFiles object lists them under "files". */
    @Override
    public void startDownloadAlbumFile(String albumName, String dirPath, String jsonFiles, boolean thumbnail,
                                       OperationDelegateCallBack callBack, ProgressCallBack totalProgressCallBack,
                                       FileDownLoadProgressCallBack progressCallBack,
                                       FileDownloadFinishCallBack finishCallBack) {
        if (!connected) {
            callBack.onFailure(0, 0, ERR_NOT_CONNECTED);
            return;
        }
        JSONArray files;
        try {
            files = new JSONObject(jsonFiles).optJSONArray("files");
        } catch (Exception e) {
            files = null;
        }
        if (files == null) {
            callBack.onFailure(0, 0, ERR_NO_FILE);
            return;
        }
        callBack.onSuccess(0, 0, null);
        for (int i = 0; i < files.length(); i++) {
            String name = files.optString(i);
            File source = albumFile(name);
            boolean there = source.isFile() && copy(source, new File(dirPath, name));
            if (there && progressCallBack != null) {
                progressCallBack.onProgress(0, 0, 100, name, null);
            }
            if (finishCallBack != null) {
                finishCallBack.onFinished(0, 0, name, there ? 0 : -1, there ? 0 : ERR_NO_FILE, null);
            }
        }
    }

    private static boolean copy(File source, File target) {
        if (target.getAbsoluteFile().equals(source.getAbsoluteFile())) return true;
        try {
            target.getParentFile().mkdirs();
            Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public void cancelDownloadAlbumFile(OperationDelegateCallBack callBack) {
        answer(callBack, connected);
    }

    @Override
    public void downloadPlaybackEventImage(int offset, int duration, int frames, String dirPath, String fileName,
                                           OperationDelegateCallBack callBack) {
        // This stub always fails with ERR_NO_FILE and writes nothing, whatever the arguments,
        // while the SDK downloads the playback event's image.
        callBack.onFailure(0, 0, ERR_NO_FILE);
    }
}
