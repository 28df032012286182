/*
 * Loads a thumbnail for one playback time slice into a DecryptImageView. It shows a cached JPEG
 * from the slice's directory when one exists, and otherwise downloads the image from the P2P
 * camera through ImageDownloader. viewInfos holds at most one pending download per view, so
 * starting a new load or calling cancelLoad first cancels that view's old task. The download
 * callbacks display a result only if the view's current entry still names the same file, so a slow
 * result cannot land on a view that has been rebound to another slice.
 */
package com.calverex.smart.ipc.camera.panel.ui.storage.imageloader;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.calverex.drawee.view.DecryptImageView;
import com.calverex.smart.camera.camerasdk.thingplayer.callback.OperationDelegateCallBack;
import com.calverex.smart.camera.middleware.p2p.IThingSmartCameraP2P;
import com.calverex.smart.ipc.messagecenter.FlipUtils;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;

public class ImageLoaderImpl implements ImageLoader {

    /**
     * Holds one entry per view at most; the entry is removed when its download succeeds, fails or
     * is cancelled.
     */
    public final ConcurrentHashMap<SimpleDraweeView, ViewDownloadInfo> viewInfos = new ConcurrentHashMap<>();
    public final ImageDownloader downloader;
    public final IThingSmartCameraP2P<Object> p2pCamera;

    public static class ViewDownloadInfo {
        public LoadImageInfo loadInfo;
        public String fileName; // 任务关联键
        /**
         * Filled in only after startDownload returns, and passed to the downloader to cancel the
         * task.
         */
        public String taskId;

        private ViewDownloadInfo() {}
    }

    public ImageLoaderImpl(IThingSmartCameraP2P<Object> p2pCamera) {
        this.downloader = new ImageDownloader();
        this.p2pCamera = p2pCamera;
    }

    public void cancelLoad(DecryptImageView view) {
        ViewDownloadInfo info = viewInfos.remove(view);
        if (info != null && info.taskId != null) {
            downloader.cancel(info.taskId);
        }
    }

    public void loadImage(LoadImageInfo loadImageInfo, DecryptImageView view, boolean net) {
        // 1. 清理旧任务
        ViewDownloadInfo oldInfo = viewInfos.remove(view);
        if (oldInfo != null && oldInfo.taskId != null) {
            downloader.cancel(oldInfo.taskId);
        }

        // 2. 准备文件信息
        final String currentFileName = "playbackV2_" + loadImageInfo.startTime + "_" + loadImageInfo.endTime + ".jpg";
        // The name depends only on the start and end times, so the same slice always maps to the
        // same cache file. For example, start 1000 and end 1060 give playbackV2_1000_1060.jpg.
        final File file = new File(loadImageInfo.dirPath + "/" + currentFileName);

        // 3. 如果本地已存在，直接显示
        if (file.exists()) {
            // A cached file is shown even when net is true, because no download is needed.
            String filePath = "file://" + file.getAbsolutePath();
            showImage(filePath, loadImageInfo, view);
            return;
        }

        // 4. 先显示占位符；不在主动下载范围内则到此为止
        {
            // Clearing the controller removes any image left from an earlier bind before the
            // placeholder is applied.
            view.setController(null);
            GenericDraweeHierarchy genericDraweeHierarchy = view.getHierarchy();
            if (genericDraweeHierarchy != null) {
                genericDraweeHierarchy.setPlaceholderImage(loadImageInfo.placeholderImage);
                genericDraweeHierarchy.setFailureImage(loadImageInfo.failureImage);
            } else {
                GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(view.getResources())
                        .setPlaceholderImage(loadImageInfo.placeholderImage)
                        .setFailureImage(loadImageInfo.failureImage)
                        .build();
                view.setHierarchy(hierarchy);
            }
            // When net is true, only the placeholder is shown and no entry or task is created; a
            // later call with net false starts the download.
            if (net) {
                return;
            }
        }

        // 5. 开始下载
        ViewDownloadInfo newInfo = new ViewDownloadInfo();
        newInfo.fileName = currentFileName;
        newInfo.loadInfo = loadImageInfo;
        // Stored before the download starts so that the callbacks can look it up by view.
        viewInfos.put(view, newInfo);

        // The start time, end time and event type go in as the three int arguments. The
        // downloader's own wrapper already drops the results of cancelled tasks.
        newInfo.taskId = downloader.startDownload(
                p2pCamera,
                loadImageInfo.startTime,
                loadImageInfo.endTime,
                loadImageInfo.eventType,
                loadImageInfo.dirPath,
                currentFileName,
                new OperationDelegateCallBack() {
                    @Override
                    public void onSuccess(int i, int i1, String s) {
                        ViewDownloadInfo callbackInfo = viewInfos.get(view);
                        // The file names are compared, not just whether an entry exists, because
                        // the view may have been reloaded for another slice while this download
                        // was running.
                        if (callbackInfo != null && currentFileName.equals(callbackInfo.fileName)) {
                            String filePath = "file://" + callbackInfo.loadInfo.dirPath + "/" + callbackInfo.fileName;
                            showImage(filePath, callbackInfo.loadInfo, view);
                            viewInfos.remove(view);
                        }
                    }

                    @Override
                    public void onFailure(int i, int i1, int i2) {
                        ViewDownloadInfo callbackInfo = viewInfos.get(view);
                        if (callbackInfo != null && currentFileName.equals(callbackInfo.fileName)) {
                            // The failure drawable is put in the placeholder slot. The entry is
                            // then removed so that the next bind starts fresh.
                            view.getHierarchy().setPlaceholderImage(callbackInfo.loadInfo.failureImage);
                            viewInfos.remove(view);
                        }
                    }
                }
        );
    }

    public final void showImage(String filePath, LoadImageInfo loadImageInfo, DecryptImageView view) {
        FlipUtils.displayImage(view, filePath, loadImageInfo.decryptKey, loadImageInfo.flipMode, loadImageInfo.postprocessor,
                loadImageInfo.placeholderImage, loadImageInfo.failureImage);
    }
}
