/*
 * Downloads a list of encrypted media files on a background executor and reports on each one to a
 * callback. For every file it reuses a cached .png or .jpg, or it fetches the encrypted bytes into
 * a per-task folder, decrypts them with the given key and runs image format processing. The
 * constructor calls start() itself, so work begins as soon as the object is built. The run loop,
 * cancel(), the notify methods and buildResult share the cancelled flag, the in-flight call, the
 * success and fail lists and each file's filePath.
 */
package com.calverex.smart.plugin.tuniimageencryptuploadmanager.file;

import android.text.TextUtils;

import com.calverex.android.universal.base.TUNIContext;
import com.calverex.smart.android.common.utils.L;
import com.calverex.smart.android.network.ThingSmartNetWork;
import com.calverex.smart.asynclib.schedulers.ThreadEnv;
import com.calverex.smart.plugin.tuniimageencryptuploadmanager.bean.DownloadFileBeanV2;
import com.calverex.smart.plugin.tuniimageencryptuploadmanager.bean.FileInfoBean;
import com.calverex.smart.plugin.tuniimageencryptuploadmanager.bean.FileInfoBeanV2;
import com.calverex.smart.plugin.tuniimageencryptuploadmanager.bean.UploadFileCb;
import com.calverex.smart.plugin.tuniimageencryptuploadmanager.bean.downloadFileListBean;
import com.calverex.smart.plugin.tuniimageencryptuploadmanager.utils.FileUtils;
import com.calverex.smart.plugin.tuniimageencryptuploadmanager.utils.KmDecryptUtils;
import com.calverex.smart.plugin.tuniimageencryptuploadmanager.utils.KmImageFormatUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 媒体文件下载 — encrypt 版本
 * 下载到独立的缓存目录
 * <p>
 * 流程：
 * 1. 接收包含文件列表和下载地址的 V2 数据（包含 deviceId/homeId 等字段）
 * 2. 遍历下载列表中的文件
 * 3. 尝试从缓存中获取文件（.png / .jpg）
 * 4. 如果缓存不存在
 * - 如果 URL 为空：该文件下载失败
 * - 下载加密文件到中间目录，使用传入的 key 解密，再进行图片格式处理
 * 5. 通过 IDownloadFileCallback 告知上层当前文件下载状态
 * 1. 如果文件下载成功：提供文件路径
 * 2. 如果文件下载失败：文件路径置空
 * 6. 所有文件处理完成后，通过 IDownloadFileCallback 返回总体结果
 */
public class KmDownloadFile {
    public final String taskId;
    public final DownloadFileBeanV2 downloadBean;
    public final byte[] key;
    public final File downloadDir;
    public final DownloadFile.IDownloadFileCallback callback;
    public final String referer;
    public final Integer format;
    public final List<FileInfoBeanV2> fileList;
    /**
     * notifySuccess and notifyFail fill these two lists; their sizes appear only in the completion
     * log.
     */
    public final List<String> successPaths = new ArrayList<>();
    public final List<String> failUrls = new ArrayList<>();
    /**
     * cancel writes this flag on the caller's thread and the run loop reads it on the executor
     * thread, hence volatile.
     */
    public volatile boolean cancelled;
    /**
     * Holds the in-flight request so that cancel can abort it; download sets it back to null once
     * each request ends.
     */
    public volatile Call call;
    /** 解密中间产物目录（加密文件，解密后清理） */
    public final String encryptDir;

    /**
     * Constructor accepting V2 bean; starts the download immediately
     */
    public KmDownloadFile(TUNIContext mTuniContext,
                          String taskId,
                          DownloadFileBeanV2 downloadBean,
                          byte[] key,
                          DownloadFile.IDownloadFileCallback callback) {
        this.taskId = taskId;
        this.downloadBean = downloadBean;
        this.key = key;
        this.callback = callback;
        // A null list becomes empty, so run and buildResult need no null check; an empty task
        // sends start and then complete, with no progress calls.
        this.fileList = downloadBean.fileList != null ? downloadBean.fileList : new ArrayList<>();

        // The folder name is appended to getRootDir() directly, with no separator added.
        String baseDir = mTuniContext.getExtraEnv().getRootDir() + "download_files";
        this.downloadDir = new File(baseDir);
        this.downloadDir.mkdirs();
        // 解密中间产物存放在子目录，不参与最终文件列表
        // One folder per task, since cancel deletes it as a whole.
        this.encryptDir = baseDir + "/encrypt_v2/" + taskId;
        new File(encryptDir).mkdirs();

        // Get referer from miniapp context
        this.referer = mTuniContext.getExtras().getString("miniapp_inner_referer", "");

        // 保存格式参数，用于处理图片
        this.format = downloadBean.format;
        // start is called last, so every final field is set before run begins on the executor
        // thread; calling it earlier would let run see unset fields.
        start();
    }

    /**
     * 转换 V2 文件信息到回调用的 FileInfoBean
     */
    public static FileInfoBean toFileInfo(FileInfoBeanV2 src) {
        // filePath carries the outcome that notifySuccess or notifyFail wrote into the source
        // bean.
        FileInfoBean info = new FileInfoBean();
        info.recordId = src.recordId;
        info.fileId = src.fileId;
        info.appFileUrl = src.appFileUrl;
        info.devFileId = src.devFileId;
        info.devFileUrl = src.devFileUrl;
        info.uid = src.uid;
        info.bizType = src.bizType;
        info.memo = src.memo;
        info.gmtCreate = src.gmtCreate;
        info.filePath = src.filePath;
        return info;
    }

    /** 生成安全的缓存文件名（仅保留字母数字下划线横线） */
    public final String safeFileName(FileInfoBeanV2 file) {
        String fid = file.fileId;
        if (TextUtils.isEmpty(fid)) {
            // An empty fileId falls back to the current time in milliseconds, so the name changes
            // on every call and can never hit the cache.
            fid = String.valueOf(System.currentTimeMillis());
        }
        // Example: fileId "ab/c.d" becomes "ab_c_d".
        return fid.replaceAll("[^a-zA-Z0-9_\\-]", "_");
    }

    /** 取消下载任务 */
    public void cancel(String taskId) {
        // Only the matching task reacts; any other id returns with no effect.
        if (!taskId.equals(this.taskId)) return;
        L.i("KmDownloadFile", "cancelTask, taskId=" + this.taskId);
        cancelled = true;
        // The field is read once into a local, because download may set it to null on the executor
        // thread between the check and the cancel.
        Call c = call;
        if (c != null) {
            c.cancel();
        }
        // 清理中间产物目录
        FileUtils.deleteDir(new File(encryptDir));
    }

    /**
     * 下载并解密单个文件。缓存中已存在则跳过 HTTP 请求。
     */
    public final void downloadSingleFile(FileInfoBeanV2 file) {
        // An empty URL fails before the cache lookup, so a cached copy of such a file is still
        // reported as a failure.
        if (TextUtils.isEmpty(file.appFileUrl)) {
            L.w("KmDownloadFile", "skip file, appFileUrl is empty, fileId=" + file.fileId);
            notifyFail(file);
            return;
        }
        String safeName = safeFileName(file);

        // 检查缓存
        File cached = findCachedFile(safeName);
        // On a cache hit the path is reported with no network request and no decryption.
        if (cached != null) {
            L.i("KmDownloadFile", "cache hit, skip download: " + file.fileId);
            notifySuccess(file, "thingfile://store/download_files/" + cached.getName());
            return;
        }

        // The decrypted output takes the bare safe name, while findCachedFile matches only names
        // ending in .png or .jpg.
        File decryptedFile = new File(downloadDir, safeName);
        File encFile = new File(encryptDir, "enc_" + safeName);

        try {
            // 1. 下载加密文件（中间产物存入 encryptDir）
            download(file.appFileUrl, encFile);

            // 2. 解密
            File decrypted = KmDecryptUtils.decryptFile(key, encFile, decryptedFile);
            // A null or missing result is turned into an IOException, so the catch block handles
            // it like any other failure.
            if (decrypted == null || !decrypted.exists()) {
                throw new IOException("decrypt failed, fileId=" + file.fileId);
            }

            // 3. 解密成功后删除加密中间产物
            FileUtils.deleteFile(encFile);

            // 4. 图片格式处理
            File processed = KmImageFormatUtils.processFile(decrypted, format);
            if (processed == null || !processed.exists()) {
                throw new IOException("processFile failed, fileId=" + file.fileId);
            }

            // The path is built from the processed file's name, which may differ from
            // decryptedFile's name.
            notifySuccess(file, "thingfile://store/download_files/" + processed.getName());

        } catch (Exception e) {
            L.e("KmDownloadFile", "downloadSingleFile failed, fileId=" + file.fileId + ", error=" + e.getMessage());
            // 清理失败残留
            FileUtils.deleteFile(encFile);
            FileUtils.deleteFile(decryptedFile);
            notifyFail(file);
        }
    }

    /** 在下载缓存目录中查找已存在的文件（支持 .png / .jpg 后缀） */
    public final File findCachedFile(String safeName) {
        // .png is checked first, so when both files exist the .png one is returned.
        File png = new File(downloadDir, safeName + ".png");
        if (png.exists()) return png;
        File jpg = new File(downloadDir, safeName + ".jpg");
        if (jpg.exists()) return jpg;
        return null;
    }

    // ─── 主流程 ───

    public final void run() {
        notifyStart();
        for (FileInfoBeanV2 file : fileList) {
            // Cancellation is checked only between files, and notifyComplete still runs after the
            // break.
            if (cancelled) break;
            downloadSingleFile(file);
        }
        notifyComplete();
    }

    // ─── 回调通知 ───

    public final void notifyStart() {
        UploadFileCb cb = new UploadFileCb();
        cb.taskId = taskId;
        L.i("KmDownloadFile", "notify downloadStart, taskId=" + taskId + ", fileCount=" + fileList.size());
        // With a null callback the method still logs, and the other notify methods still record
        // results.
        if (callback != null) {
            callback.onDownloadStart(cb);
        }
    }

    public final void notifySuccess(FileInfoBeanV2 file, String filePath) {
        successPaths.add(filePath);
        // Writing into the input bean is what lets buildResult report the per-file path.
        file.filePath = filePath;
        L.i("KmDownloadFile", "downloadSuccess, fileId=" + file.fileId + ", path=" + filePath);
        if (callback != null) {
            callback.onDownloadProgress(toFileInfo(file));
        }
    }

    public final void notifyFail(FileInfoBeanV2 file) {
        // A null URL is recorded as an empty string, so the failure still counts.
        failUrls.add(file.appFileUrl != null ? file.appFileUrl : "");
        file.filePath = null;
        L.w("KmDownloadFile", "downloadFail, fileId=" + file.fileId);
        if (callback != null) {
            callback.onDownloadProgress(toFileInfo(file));
        }
    }

    public final void notifyComplete() {
        L.i("KmDownloadFile", "notify downloadComplete, taskId=" + taskId
                + ", success=" + successPaths.size() + ", fail=" + failUrls.size());
        if (callback != null) {
            callback.onDownloadComplete(buildResult());
        }
    }

    // ─── 网络 ───

    public final void start() {
        // The constructor returns at once, and every callback then arrives on the executor thread.
        ThreadEnv.executor().execute(this::run);
    }

    public final void download(String url, File target) throws IOException {
        Request.Builder requestBuilder = new Request.Builder()
                .url(url)
                .addHeader("Content-Type", "application/octet-stream");
        if (!TextUtils.isEmpty(referer)) {
            requestBuilder.addHeader("Referer", referer);
        }
        Request request = requestBuilder.build();

        // The client is derived from the shared client, with 60-second write, read and connect
        // timeouts.
        OkHttpClient httpClient = ThingSmartNetWork.getOkHttpClient().newBuilder()
                .writeTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .connectTimeout(60, TimeUnit.SECONDS)
                .build();

        // The call is published before execute blocks, so cancel can abort it mid-transfer.
        call = httpClient.newCall(request);
        try {
            Response response = call.execute();
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + ": " + response.message());
            }
            writeResponse(response, target);
        } finally {
            // The field is cleared on both success and failure, so a later cancel never aborts a
            // request that has already finished.
            call = null;
        }
    }

    // ─── 写入文件 ───

    public final void writeResponse(Response response, File target) throws IOException {
        // try-with-resources closes both streams; the body is copied in 8 KiB chunks.
        try (InputStream inputStream = response.body().byteStream();
             FileOutputStream outputStream = new FileOutputStream(target)) {
            byte[] buffer = new byte[8 * 1024];
            int len;
            while ((len = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, len);
            }
            outputStream.flush();
        }
    }

    // ─── 构造返回值 ───

    public final downloadFileListBean buildResult() {
        downloadFileListBean bean = new downloadFileListBean();
        // Fill device and home IDs from downloadBean
        bean.deviceId = downloadBean.deviceId;
        bean.homeId = downloadBean.homeId;
        bean.tckey = downloadBean.tckey;

        // Convert to FileInfoBean for response
        java.util.List<FileInfoBean> fileInfoList = new java.util.ArrayList<>(fileList.size());
        // Files are converted in their original order; files skipped after a cancel keep whatever
        // filePath they came in with.
        for (FileInfoBeanV2 f : fileList) {
            fileInfoList.add(toFileInfo(f));
        }
        bean.fileList = fileInfoList;

        return bean;
    }

}
