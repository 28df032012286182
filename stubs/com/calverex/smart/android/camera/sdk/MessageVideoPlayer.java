// Stand-in for the maker's camera SDK: the player of a camera message's video. It plays a video
// that a message of CameraMessageStore holds, with the message's key; no stream comes from the
// cloud, so play, pause, resume and stop move the play state only, and snapshots and local
// recordings, which need frames, fail. A message video's download writes the file the message
// holds (a file: address or a path) to the folder asked for. A caller may pass no callback.
package com.calverex.smart.android.camera.sdk;

import android.net.Uri;
import android.text.TextUtils;

import com.calverex.smart.android.camera.sdk.bean.IPCSnapshotConfig;
import com.calverex.smart.camera.camerasdk.thingplayer.callback.AbsP2pCameraListener;
import com.calverex.smart.camera.camerasdk.thingplayer.callback.IRegistorIOTCListener;
import com.calverex.smart.camera.camerasdk.thingplayer.callback.OperationCallBack;
import com.calverex.smart.camera.camerasdk.thingplayer.callback.OperationDelegateCallBack;
import com.calverex.smart.camera.camerasdk.thingplayer.callback.ProgressCallBack;
import com.calverex.smart.camera.ThingCameraEngine;
import com.calverex.smart.camera.ipccamerasdk.msgvideo.IThingCloudVideo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * play, playVideoV2 and playCloudDataWithFileInfo set a loaded flag that pause, resume and speed
 * require and that stop and deinit clear, while every listener registration and the view have
 * empty bodies, so no frames or P2P events reach a caller.
 */
public class MessageVideoPlayer implements IThingCloudVideo {
    private static final int NOT_READY = -1;
    private static final int NO_VIDEO = -2;
    private static final int NO_STREAM = -3;

    private String devId;
    private boolean loaded;
    private int mute = 1;

    @Override
    public void createCloudDevice(String cachePath, String devId, OperationDelegateCallBack callBack) {
        this.devId = devId;
        if (TextUtils.isEmpty(devId)) {
            if (callBack != null) callBack.onFailure(0, 0, NOT_READY);
        } else {
            if (callBack != null) callBack.onSuccess(0, 0, devId);
        }
    }

    @Override
    public void deinitCloudVideo() {
        devId = null;
        loaded = false;
    }

    @Override
    public void generateCloudCameraView(IRegistorIOTCListener view) {
    }

    @Override
    public void registerP2PCameraListener(AbsP2pCameraListener listener) {
    }

    @Override
    public void registorOnP2PCameraListener(AbsP2pCameraListener listener) {
    }

    @Override
    public void removeOnDelegateP2PCameraListener() {
    }

    @Override
    public void registerSlicePlayStartListener(OperationDelegateCallBack callBack) {
    }

    @Override
    public void unRegisterSlicePlayStartListener() {
    }

    /**
     * Only this path checks the message store; playVideoV2 and playCloudDataWithFileInfo accept
     * any non-empty text without reading it.
     */
    @Override
    public void playVideo(String url, int startTime, String encryptKey, OperationCallBack callBack) {
        start(devId != null && CameraMessageStore.holdsVideo(devId, url, encryptKey), startTime, callBack);
    }

    @Override
    public void playVideoV2(String playInfo, int startTime, OperationCallBack callBack) {
        start(devId != null && !TextUtils.isEmpty(playInfo), startTime, callBack);
    }

    @Override
    public void playCloudDataWithFileInfo(String fileInfo, int startTime, OperationCallBack callBack) {
        start(devId != null && !TextUtils.isEmpty(fileInfo), startTime, callBack);
    }

    private void start(boolean found, int startTime, OperationCallBack callBack) {
        if (devId == null) {
            if (callBack != null) callBack.onFailure(0, 0, NOT_READY, this);
            return;
        }
        if (!found) {
            if (callBack != null) callBack.onFailure(0, 0, NO_VIDEO, this);
            return;
        }
        loaded = true;
        if (callBack != null) callBack.onSuccess(0, 0, String.valueOf(startTime), this);
    }

    @Override
    public void pauseVideo(OperationCallBack callBack) {
        move(callBack);
    }

    @Override
    public void pauseCloudVideo(OperationCallBack callBack) {
        move(callBack);
    }

    @Override
    public void resumeVideo(OperationCallBack callBack) {
        move(callBack);
    }

    @Override
    public void resumeCloudVideo(OperationCallBack callBack) {
        move(callBack);
    }

    private void move(OperationCallBack callBack) {
        if (!loaded) {
            if (callBack != null) callBack.onFailure(0, 0, NO_VIDEO, this);
            return;
        }
        if (callBack != null) callBack.onSuccess(0, 0, "", this);
    }

    @Override
    public void stopVideo(OperationCallBack callBack) {
        loaded = false;
        if (callBack != null) callBack.onSuccess(0, 0, "", this);
    }

    @Override
    public void stopCloudVideo(OperationCallBack callBack) {
        stopVideo(callBack);
    }

    @Override
    public void audioClose() {
        mute = 1;
    }

    @Override
    public int getCloudVideoMute() {
        return mute;
    }

    @Override
    public void setCloudVideoMute(int mute, OperationDelegateCallBack callBack) {
        this.mute = mute;
        if (callBack != null) callBack.onSuccess(0, 0, String.valueOf(mute));
    }

    @Override
    public void setPlayCloudDataSpeed(int speed, OperationCallBack callBack) {
        if (loaded) {
            if (callBack != null) callBack.onSuccess(0, 0, String.valueOf(speed), this);
        } else {
            if (callBack != null) callBack.onFailure(0, 0, NO_VIDEO, this);
        }
    }

    @Override
    public void setWaterMarkInfo(String waterMarkInfo) {
    }

    @Override
    public int snapshot(String path, OperationDelegateCallBack callBack) {
        if (callBack != null) callBack.onFailure(0, 0, NO_STREAM);
        return NO_STREAM;
    }

    @Override
    public int snapshotWithConfig(IPCSnapshotConfig config, OperationDelegateCallBack callBack) {
        if (callBack != null) callBack.onFailure(0, 0, NO_STREAM);
        return NO_STREAM;
    }

    @Override
    public void startRecordLocalMp4(String folderPath, String fileName, OperationDelegateCallBack callBack) {
        if (callBack != null) callBack.onFailure(0, 0, NO_STREAM);
    }

    @Override
    public void stopRecordLocalMp4(OperationDelegateCallBack callBack) {
        if (callBack != null) callBack.onFailure(0, 0, NO_STREAM);
    }

    /**
     * The copy runs on the calling thread, so all callbacks fire before this returns; progress is
     * whole percent of the source size, for example 100 after a 3-byte file's single read, and
     * cancelCloudDataDownload cannot stop it.
     */
    @Override
    public void startVideoMessageDownload(String url, String encryptKey, String folderPath, String fileName,
                                          String thumbnailName, OperationCallBack startCallBack,
                                          ProgressCallBack progressCallBack, OperationCallBack finishCallBack) {
        File source = devId != null && CameraMessageStore.holdsVideo(devId, url, encryptKey) ? localFile(url) : null;
        if (source == null || !source.isFile() || TextUtils.isEmpty(folderPath) || TextUtils.isEmpty(fileName)) {
            int code = devId == null ? NOT_READY : NO_VIDEO;
            if (startCallBack != null) startCallBack.onFailure(0, 0, code, this);
            if (finishCallBack != null) finishCallBack.onFailure(0, 0, code, this);
            return;
        }
        if (startCallBack != null) startCallBack.onSuccess(0, 0, fileName, this);
        File target = new File(folderPath, fileName);
        long total = Math.max(source.length(), 1);
        long done = 0;
        byte[] buffer = new byte[64 * 1024];
        target.getParentFile().mkdirs();
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
                done += n;
                if (progressCallBack != null) progressCallBack.onProgress(0, 0, (int) (done * 100 / total), this);
            }
        } catch (IOException e) {
            target.delete();
            if (finishCallBack != null) finishCallBack.onFailure(0, 0, NO_VIDEO, this);
            return;
        }
        if (!TextUtils.isEmpty(thumbnailName)) {
            ThingCameraEngine.getInstance().genMp4Thumbnail(target.getPath(), new File(folderPath, thumbnailName).getPath());
        }
        if (finishCallBack != null) finishCallBack.onSuccess(0, 0, target.getPath(), this);
    }

    /** The file a message's video address names: a file: address or a plain path. */
    private static File localFile(String url) {
        if (TextUtils.isEmpty(url)) return null;
        if (url.startsWith("file:")) {
            String path = Uri.parse(url).getPath();
            return path == null ? null : new File(path);
        }
        return url.contains("://") ? null : new File(url);
    }

    @Override
    public void cancelCloudDataDownload(OperationCallBack callBack) {
        if (callBack != null) callBack.onSuccess(0, 0, "", this);
    }
}
