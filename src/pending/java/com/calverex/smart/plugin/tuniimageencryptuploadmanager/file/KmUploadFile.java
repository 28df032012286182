/*
 * Uploads a list of local files as encrypted objects in one background run. The constructor stores
 * its inputs and hands run() to an executor thread. run fetches an upload config through the
 * business layer and reports start; then, for each task, it resolves the real path, requests a
 * signed URL, encrypts the file into a per-task temp directory and PUTs it. Each file ends in a
 * progress callback and in the uploaded or failed list, and a complete event carrying both lists
 * is sent at the end. cancelTask, called from another thread, sets a volatile flag, aborts the
 * current HTTP call and business requests, and removes the temp directory.
 */
package com.calverex.smart.plugin.tuniimageencryptuploadmanager.file;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.calverex.android.universal.base.TUNIContext;
import com.calverex.smart.android.common.utils.L;
import com.calverex.smart.android.network.ThingSmartNetWork;
import com.calverex.smart.android.network.http.BusinessResponse;
import com.calverex.smart.asynclib.schedulers.ThreadEnv;
import com.calverex.smart.plugin.tuniimageencryptuploadmanager.bean.KmConfig;
import com.calverex.smart.plugin.tuniimageencryptuploadmanager.bean.KmFileTask;
import com.calverex.smart.plugin.tuniimageencryptuploadmanager.bean.StorageSign;
import com.calverex.smart.plugin.tuniimageencryptuploadmanager.bean.UploadCompleteEvent;
import com.calverex.smart.plugin.tuniimageencryptuploadmanager.bean.UploadProgressEvent;
import com.calverex.smart.plugin.tuniimageencryptuploadmanager.bean.UploadStartEvent;
import com.calverex.smart.plugin.tuniimageencryptuploadmanager.utils.BusinessException;
import com.calverex.smart.plugin.tuniimageencryptuploadmanager.utils.FileUtils;
import com.calverex.smart.plugin.tuniimageencryptuploadmanager.utils.KmEncryptUtils;
import com.calverex.smart.plugin.tuniimageencryptuploadmanager.utils.SyncCall;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class KmUploadFile {
    public final Context appContext;
    public final String taskId;
    public final String deviceId;
    public final String sid;
    public final String fileType;
    public final Object extData;
    /**
     * Each KmFileTask is changed in place during the run: realPath, cloudFileName, encryptPath and
     * cloudUrl are written into it.
     */
    public final List<KmFileTask> tasks;
    public final byte[] keyBytes;
    public final String encryptDir;
    /**
     * Both lists are only touched from the executor thread that runs run().
     */
    public final List<String> uploadedFiles = new ArrayList<>(9);
    public final List<String> failedFiles = new ArrayList<>(9);
    public final UploadFile.IUploadFileCallback callback;
    public final KmUploadFileBusiness business;
    public volatile boolean cancelled;
    /**
     * Both fields are volatile because cancelTask writes them on another thread while the executor
     * thread reads them.
     */
    public volatile Call call;
    /**
     * Set once by run from fetchConfig. It stays null if fetchConfig throws, which is why
     * encryptFile and notifyComplete check it for null.
     */
    public KmConfig config;

    public KmUploadFile(TUNIContext mTuniContext, String taskId, String deviceId, String sid,
                        String fileType, Object extData, List<KmFileTask> tasks, byte[] keyBytes,
                        UploadFile.IUploadFileCallback callback) {
        // 使用 Application Context
        this.appContext = mTuniContext.getContext().getApplicationContext();
        this.taskId = taskId;
        this.deviceId = deviceId;
        this.sid = sid;
        this.fileType = fileType;
        this.extData = extData;
        this.keyBytes = keyBytes;
        this.callback = callback;
        // A separate business instance per upload gives cancelTask one object whose onDestroy it
        // can call.
        this.business = new KmUploadFileBusiness();
        // This directory is deleted as a whole on cancel, so it must hold only this task's
        // encrypted temp files.
        this.encryptDir = mTuniContext.getExtraEnv().getRootDir() + "kmUploadFile" + "/encrypt"
                + File.separator + taskId;
        this.tasks = tasks;
        // Must stay last, because run() reads every field set above on the executor thread. All
        // callbacks arrive on that thread.
        start();
    }

    /** 取消上传任务，中断 OkHttp 连接并清理缓存 */
    public void cancelTask(String taskId) {
        // taskId must not be null. A mismatched id leaves the task running.
        if (!taskId.equals(this.taskId)) return;
        L.i("KmUploadFile", "cancelTask");
        // The flag is checked before each task in run and again at the top of uploadSingle. An
        // upload already in flight is stopped by cancelling its call, and that file then fails as
        // a BusinessException.
        cancelled = true;
        Call c = call;
        if (c != null) {
            c.cancel();
        }
        // 取消 Business 请求
        if (business != null) {
            // Ends pending config or sign requests that would otherwise keep the worker blocked in
            // SyncCall.await().
            business.onDestroy();
        }
        FileUtils.deleteDir(new File(encryptDir));
    }

    // ─── 管道各步骤 ───

    /**
     * 加密单个文件。成功返回加密文件，失败返回 null。
     */
    public final File encryptFile(File sourceFile) {
        // mkdirs is repeated for every file and has no effect when the directory already exists.
        new File(encryptDir).mkdirs();
        // For example, photo.jpg becomes <encryptDir>/encrypt-photo.jpg, so two sources with the
        // same name in one task map to the same path.
        String distPath = encryptDir + File.separator + "encrypt-" + sourceFile.getName();
        // 业务层 getConfig 返回的 level
        int configLevel = (config != null) ? config.getLevel() : 0;
        L.i("LEVEL_TRACE", "[KmUploadFile] encrypt start, taskId=" + taskId
                + ", file=" + sourceFile.getName()
                + ", configLevel=" + configLevel);
        File result = KmEncryptUtils.encryptFile(keyBytes, sourceFile, distPath, configLevel);
        if (result != null) {
            // The level is read back from the encrypted output for logging only.
            int actualLevel = KmEncryptUtils.readSecurityLevel(result);
            L.i("LEVEL_TRACE", "[KmUploadFile] encrypt done, taskId=" + taskId
                    + ", file=" + sourceFile.getName()
                    + ", headerSecurityLevel=" + actualLevel
                    + ", encryptSize=" + result.length());
        }
        // Returns null on failure. uploadSingle turns that into a per-file failure.
        return result;
    }

    // ─── 主流程 ───

    public final void run() {
        try {
            // If this throws, no start event is sent and the catch below marks every task as
            // failed.
            config = fetchConfig();
            new StringBuilder().append("getConfig success, config=").append(config);
            notifyStart();
            for (KmFileTask task : tasks) {
                // Tasks skipped after a cancel appear in neither uploadedFiles nor failedFiles.
                if (cancelled) break;
                // Must run before uploadSingle, which reads task.realPath.
                task.resolveRealPath(appContext.getContentResolver());
                // uploadSingle catches its own BusinessException, so one failing file does not
                // stop the loop.
                uploadSingle(task);
            }
        } catch (BusinessException e) {
            L.e("KmUploadFile", "getConfig failed, code=" + e.getErrorCode());
            // No task has been tried yet, so each imagePath goes to failedFiles. For example, 3
            // tasks give 3 failed and 0 uploaded.
            for (KmFileTask task : tasks) {
                failedFiles.add(task.imagePath);
            }
        }
        // Reached on the normal path, after a cancel, and after a config failure alike.
        notifyComplete();
    }

    // ─── 回调通知 ───

    public final void notifyComplete() {
        UploadCompleteEvent cb = new UploadCompleteEvent();
        cb.taskId = taskId;
        // The live lists are handed over, not copies.
        cb.uploaded = uploadedFiles;
        cb.failed = failedFiles;
        cb.sid = sid;
        // The prefix is an empty string when the config never loaded.
        cb.prefix = config != null ? config.getPrefix() : "";
        cb.extData = extData;
        if (callback != null) {
            callback.onUploadComplete(cb);
        }
    }

    public final void notifyStart() {
        UploadStartEvent cb = new UploadStartEvent();
        cb.taskId = taskId;
        cb.sid = sid;
        // Reached only after fetchConfig returned; this line depends on config being non-null.
        cb.prefix = config.getPrefix();
        // Counts every task, even those a later cancel skips.
        cb.fileCount = tasks.size();
        cb.extData = extData;
        // configInfo holds "bucket" only when credentials are present; otherwise the map is empty.
        HashMap configInfo = new HashMap<>();
        if (config.getCredentials() != null) {
            configInfo.put("bucket", config.getCredentials().getBucket());
        }
        cb.configInfo = configInfo;
        if (callback != null) {
            L.i("KmUploadFile", "notify uploadStart, prefix=" + cb.prefix + ", taskId=" + taskId);
            callback.onUploadStart(cb);
        }
    }

    public final void notifyProgress(KmFileTask task, boolean success, BusinessResponse error) {
        // 维护成功/失败列表
        if (success) {
            // On success the encrypted temp copy is also removed.
            uploadedFiles.add(task.imagePath);
            // encryptPath is set only after a successful upload, so the failure path deletes
            // nothing here.
            if (task.encryptPath != null) {
                FileUtils.deleteFile(new File(task.encryptPath));
            }
        } else {
            failedFiles.add(task.imagePath);
        }
        UploadProgressEvent cb = new UploadProgressEvent();
        cb.taskId = taskId;
        cb.filePath = task.imagePath;
        cb.sid = sid;
        // cloudUrl is the signed PUT URL from fetchSign.
        cb.cloudUrl = success ? task.cloudUrl : null;
        // Safe to read without a check here, since notifyProgress is only called from
        // uploadSingle, which runs after fetchConfig has returned.
        cb.prefix = config.getPrefix();
        cb.fileSize = task.fileSize;
        cb.extData = extData;
        cb.name = task.cloudFileName;
        cb.picId = task.picId;
        if (config.getCredentials() != null) {
            cb.path = config.getCredentials().getPath();
        }
        // On success, error is the "0"/"success" response, so code and error are filled on both
        // paths.
        if (error != null) {
            cb.code = error.getErrorCode();
            cb.error = error.getErrorMsg();
        }
        if (callback != null) {
            callback.onUploadProgress(cb);
        }
    }

    // ─── 网络 ───

    public final void start() {
        ThreadEnv.executor().execute(this::run);
    }

    /**
     * Issues the config request and waits on SyncCall for its listener.
     */
    public final KmConfig fetchConfig() throws BusinessException {
        SyncCall<KmConfig> synchronousCall = new SyncCall<>();
        business.getConfig(sid, deviceId, fileType, synchronousCall.getListener());
        // Blocks the executor thread until the listener fires. A failed request is thrown as
        // BusinessException.
        return synchronousCall.await();
    }

    public final StorageSign fetchSign(String credentials, String fileName) throws BusinessException {
        SyncCall<StorageSign> synchronousCall = new SyncCall<>();
        // The content type sent for signing is the same one upload() sends with its PUT.
        business.getUploadUrlSign(credentials, fileName, "application/octet-stream", synchronousCall.getListener());
        return synchronousCall.await();
    }

    public final void upload(File file, StorageSign sign) throws BusinessException {
        // The body is read from the encrypted file when the request is written.
        RequestBody body = RequestBody.create(MediaType.parse("application/octet-stream"), file);
        Request request = new Request.Builder()
                .url(sign.getUrl())
                .put(body)
                .addHeader("Content-Type", "application/octet-stream")
                .build();

        // Same per-call 60 s timeout overrides as KmDownloadFile.download, built on the shared
        // base client.
        OkHttpClient httpClient = ThingSmartNetWork.getOkHttpClient().newBuilder()
                .writeTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .connectTimeout(60, TimeUnit.SECONDS)
                .build();

        // Kept in a field so cancelTask can abort the blocking execute(), and cleared in finally.
        call = httpClient.newCall(request);
        // try-with-resources closes the response, including when the status is not successful.
        try (Response response = call.execute()) {
            if (!response.isSuccessful()) {
                throw new BusinessException(String.valueOf(response.code()), response.message());
            }
        } catch (IOException e) {
            // Network errors and cancellation both come out with an empty error code. HTTP
            // failures carry the status code, for example "403".
            throw new BusinessException("", e.getMessage());
        } finally {
            call = null;
        }
    }

    public final void uploadSingle(KmFileTask task) {
        try {
            // 在上传前检查是否已被取消，避免无意义的签名/上传/回调
            if (cancelled) return;

            // realPath was set by resolveRealPath in run just before this call.
            File file = new File(task.realPath);
            if (!file.exists() || !file.isFile()) {
                throw new BusinessException("", "file not exist: " + task.realPath);
            }

            // The credentials object is serialized to JSON and passed as a string to the sign
            // request.
            String credentialsJson = JSON.toJSONString(config.getCredentials());
            // cloudFileName 在上传阶段赋值
            task.cloudFileName = config.getPrefix() + "_" + task.uploadFileIndex;
            StorageSign sign = fetchSign(credentialsJson, task.cloudFileName);
            new StringBuilder().append("getUrlSign success, fileName=").append(task.cloudFileName);

            // Encryption runs after signing, so a failed sign costs no encryption work.
            File encryptedFile = encryptFile(file);
            if (encryptedFile == null) {
                throw new BusinessException("", "encrypt failed");
            }

            // If this throws, encryptPath and cloudUrl stay unset and the task is reported as
            // failed.
            upload(encryptedFile, sign);

            task.encryptPath = encryptedFile.getAbsolutePath();
            task.cloudUrl = sign.getUrl();

            BusinessResponse success = new BusinessResponse();
            success.setErrorCode("0");
            success.setErrorMsg("success");
            // Code "0" marks success for the progress event's code and error fields.
            notifyProgress(task, true, success);

        } catch (BusinessException e) {
            L.e("KmUploadFile", "uploadSingleFile failed, file=" + task.imagePath + ", error=" + e.getMessage());
            // toResponse carries the exception's code and message into the progress event.
            notifyProgress(task, false, e.toResponse());
        }
    }
}
