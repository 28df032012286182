/*
 * Tracks each camera playback-image download as a task with a random UUID key, stored in a
 * concurrent map until it finishes or is cancelled. startDownload registers the task, gives it a
 * finish hook that removes it from the map, and hands the camera a wrapping callback.
 * cancel(taskId) sets the task's flag and drops its entry at once. A cancelled task's wrapper
 * swallows the result but still runs the finish hook, so the caller's callback fires only for
 * tasks that were never cancelled.
 */
package com.calverex.smart.ipc.camera.panel.ui.storage.imageloader;

import com.calverex.smart.camera.camerasdk.thingplayer.callback.OperationDelegateCallBack;
import com.calverex.smart.camera.middleware.p2p.IThingSmartCameraP2P;

import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class ImageDownloader {
    // Key: TaskID (String), Value: DownloadTask
    public final ConcurrentHashMap<String, DownloadTask> tasks = new ConcurrentHashMap<>();

    // 统一的内部任务类
    public class DownloadTask {
        public final String taskId;
        public final OperationDelegateCallBack callback;
        /**
         * Atomic so that a cancel made on one thread is seen by a callback running on another.
         */
        public final AtomicBoolean cancelled = new AtomicBoolean(false);
        public Runnable onFinish;

        public DownloadTask(OperationDelegateCallBack callback) {
            this.taskId = UUID.randomUUID().toString();
            this.callback = callback;
        }

        public String getTaskId() { return taskId; }

        public void setOnFinish(Runnable onFinish) {
            this.onFinish = onFinish;
        }

        public void cancel() {
            cancelled.set(true);
        }

        // 生成下载回调：未取消时转发结果，结束后执行完成钩子
        public OperationDelegateCallBack createCallback() {
            // Both overrides forward the result only while the task is not cancelled, then run
            // onFinish in either case, so a finished task never stays in tasks.
            return new OperationDelegateCallBack() {
                @Override
                public void onFailure(int sessionId, int requestId, int errCode) {
                    if (!cancelled.get()) {
                        callback.onFailure(sessionId, requestId, errCode);
                    }
                    if (onFinish != null) onFinish.run();
                }

                @Override
                public void onSuccess(int sessionId, int requestId, String data) {
                    if (!cancelled.get()) {
                        callback.onSuccess(sessionId, requestId, data);
                    }
                    if (onFinish != null) onFinish.run();
                }
            };
        }
    }

    public ImageDownloader() {}

    /**
     * 开始下载
     * @return taskId 用于取消
     */
    public String startDownload(IThingSmartCameraP2P<Object> camera,
                                int offset, int duration, int frames,
                                String dirPath, String fileName,
                                OperationDelegateCallBack callback) {

        DownloadTask task = new DownloadTask(callback);
        // The entry and its removal hook are both in place before the download starts, so even a
        // callback that arrives at once can find the task and remove it.
        tasks.put(task.getTaskId(), task);

        // 完成后自动从 Map 移除
        task.setOnFinish(() -> removeTask(task));

        // 启动下载，传入由 Task 生成的带 Finish 钩子的 Callback
        camera.downloadPlaybackEventImage(offset, duration, frames,
                dirPath, fileName, task.createCallback());

        return task.getTaskId();
    }

    public void cancel(String taskId) {
        DownloadTask task = tasks.get(taskId);
        if (task != null) {
            task.cancel();
            // Removing the entry here makes the later removeTask from onFinish do nothing; an
            // unknown or already finished id is ignored.
            tasks.remove(taskId);
        }
    }

    public final void removeTask(DownloadTask task) {
        tasks.remove(task.getTaskId());
    }
}
