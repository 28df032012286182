/*
 * Merges upload and download progress from the audio sync layer into two kinds of callback: an
 * overall upload status and per-record update lists. The constructor wraps both listeners in one
 * SyncObserver, which callers get through getSyncObserver and hand to the sync layer. Each
 * listener callback first writes a state string into a shared field, then turns the affected
 * RecordFile objects into RecordUpdateItem lists through buildSingleUpdate or buildBatchUpdate.
 * Only upload events report status; download events report only record changes.
 */
package com.calverex.smart.plugin.tuniaudiodetectmanager.utils;

import android.text.TextUtils;

import com.calverex.smart.ai.audio.sync.api.DownloadListener;
import com.calverex.smart.ai.audio.sync.api.UploadListener;
import com.calverex.smart.ai.audio.sync.api.ttt.SyncObserver;
import com.calverex.smart.ai.db.entity.RecordFile;
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.FileListUpdateStatus;
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.PartUpdateRecordList;
import com.calverex.smart.plugin.tuniaudiodetectmanager.bean.RecordUpdateItem;

import java.util.ArrayList;
import java.util.List;

public class SyncDownMergeManager {
    /**
     * The states used are start, ing, error and finish. getUploadStatus turns uploadState into the
     * numeric status, while downloadState is only stored.
     */
    public String uploadState = "start";
    public String downloadState = "start";
    /**
     * Set only by the upload listener's onError and not reset by onStart; getUploadStatus reports
     * it only while uploadState is error.
     */
    public Integer errorCode;
    public Integer downloadErrorCode;
    public final MergeResultCallback callback;
    public final UploadListener uploadListener = new UploadListener() {

        /**
         * 开始上传
         * */
        @Override
        public void onStart() {
            uploadState = "start";
            // The state must be written before getUploadStatus runs, because that method reads the
            // field; here it yields status 1.
            callback.onStatusUpdate(getUploadStatus());
        }

        /**
         * 开始上传报错
         * @param errorCode 错误码
         * @param errorMsg 错误信息
         * */
        @Override
        public void onError(Integer errorCode, String errorMsg) {
            uploadState = "error";
            // The qualified name is needed because the errorCode parameter shadows the field.
            SyncDownMergeManager.this.errorCode = errorCode;
            callback.onStatusUpdate(getUploadStatus());
        }

        /**
         * 上传完成
         * @param successList 成功的录音记录
         * @param failList 失败的录音记录
         * */
        @Override
        public void onFinish(List<RecordFile> successList, List<RecordFile> failList) {
            uploadState = "finish";
            callback.onStatusUpdate(getUploadStatus());

            // Successes come first, then failures, all in one batch update; the status callback
            // fires before the record callback.
            List<RecordFile> fileList = new ArrayList<>();
            fileList.addAll(successList);
            fileList.addAll(failList);
            PartUpdateRecordList result = buildBatchUpdate(fileList);
            callback.onRecordUpdate(result);
        }

        /**
         * 上传失败
         * @param recordFile 录音记录
         * @param errorCode 错误码
         * @param errorMsg 错误信息
         * */
        @Override
        public void onFileError(RecordFile recordFile, String errorCode, String errorMsg) {
            // A single file's failure keeps the overall state at ing, so the reported status is 1
            // rather than the error status 2.
            uploadState = "ing";
            callback.onStatusUpdate(getUploadStatus());
            PartUpdateRecordList result = buildSingleUpdate(recordFile);
            callback.onRecordUpdate(result);
        }

        /**
         * 上传过程中进度
         * @param file 录音记录
         * @param progress 进度
         * */
        @Override
        public void onProgress(RecordFile file, int progress) {
            // Progress reports only the record change; no status update is sent.
            uploadState = "ing";
            PartUpdateRecordList result = buildSingleUpdate(file);
            callback.onRecordUpdate(result);
        }

        /**
         * 单个文件上传成功
         * @param file 录音记录
         * */
        @Override
        public void onFileSuccess(RecordFile file) {
            uploadState = "ing";
            callback.onStatusUpdate(getUploadStatus());
            PartUpdateRecordList result = buildSingleUpdate(file);
            callback.onRecordUpdate(result);
        }
    };
    /**
     * Unlike the upload listener, none of these callbacks calls onStatusUpdate, so download
     * results reach the callback only as record updates.
     */
    public final DownloadListener downloadListener = new DownloadListener() {
        /**
         * 开始下载
         * */
        @Override
        public void onStart() {
            // A download start changes only the state field and sends nothing.
            downloadState = "start";
        }

        /**
         * 开始下载报错
         * */
        @Override
        public void onError(Integer errorCode, String errorMsg) {
            downloadState = "error";
            downloadErrorCode = errorCode;
        }

        /**
         * 下载完成
         *
         * @param successList 成功下载list
         * @param failList    失败下载list
         * */
        @Override
        public void onComplete(List<RecordFile> successList, List<RecordFile> failList) {
            downloadState = "finish";

            List<RecordFile> fileList = new ArrayList<>();
            fileList.addAll(successList);
            fileList.addAll(failList);
            PartUpdateRecordList result = buildBatchUpdate(fileList);
            callback.onRecordUpdate(result);
        }

        /**
         * 下载过程中进度
         *
         * @param recordFile 录音记录
         * @param progress   进度
         * */
        @Override
        public void onProgress(RecordFile recordFile, int progress) {
            downloadState = "ing";
            PartUpdateRecordList result = buildSingleUpdate(recordFile);
            callback.onRecordUpdate(result);
        }

        /**
         * 下载结束
         *
         * @param recordFile 成功下载的recordFile
         * */
        @Override
        public void onFileSuccess(RecordFile recordFile) {
            downloadState = "ing";
            PartUpdateRecordList result = buildSingleUpdate(recordFile);
            callback.onRecordUpdate(result);
        }
        @Override
        public void onFileError(RecordFile recordFile, String messageId, String messageTopic) {
            downloadState = "ing";
            PartUpdateRecordList result = buildSingleUpdate(recordFile);
            callback.onRecordUpdate(result);        }
    };

    public final SyncObserver syncObserver;
    
    public SyncDownMergeManager(MergeResultCallback callback) {
        this.callback = callback;
        // Both listener fields are initialized before the constructor body runs, so SyncObserver
        // receives non-null listeners.
        syncObserver = new SyncObserver(downloadListener, uploadListener);
    }

    /**
     * Maps uploadState to a number: finish gives 0, error gives 2 with the stored errorCode, and
     * start or ing give 1. For example, right after onStart the result is status 1 with errorCode
     * 0. The error branch returns a null code if onError was given null.
     */
    public final FileListUpdateStatus getUploadStatus() {
        FileListUpdateStatus result = new FileListUpdateStatus();
        int status = 0;
        Integer outErrorCode = 0;
        if (TextUtils.equals(this.uploadState, "finish")) {
            status = 0;
        } else if (TextUtils.equals(this.uploadState, "error")) {
            status = 2;
            outErrorCode = this.errorCode;
        } else {
            status = 1;
        }
        result.status = status;
        result.errorCode = outErrorCode;
        return result;
    }
    
    public interface MergeResultCallback {
        void onStatusUpdate(FileListUpdateStatus status);
        void onRecordUpdate(PartUpdateRecordList records);
    }

    public SyncObserver getSyncObserver() {
        return syncObserver;
    }

    /**
     * 将 RecordFile 转成 RecordUpdateItem
     */
    public final RecordUpdateItem toRecordUpdateItem(RecordFile file) {
        // The transfer, summary and translate statuses come from the RecordFile's attribute-based
        // getters. operateStatus is not set here, unlike in
        // ClassSwitchUtil.toPartUpdateRecordList.
        RecordUpdateItem rui = new RecordUpdateItem();
        rui.recordId = file.getRecordId();
        rui.name = file.getName();
        rui.cloudSyncStatus = file.getCloudSyncStatus();
        rui.transferStatus = file.getTransferStateByAttr();
        rui.summaryStatus = file.getSummaryStateByAttr();
        rui.translateStatus = file.getTranslateStateByAttr();
        return rui;
    }

    /**
     * Wraps one record in a one-element update list, used for per-file progress, success and error
     * events.
     */
    public final PartUpdateRecordList buildSingleUpdate(RecordFile recordFile) {
        PartUpdateRecordList res = new PartUpdateRecordList();
        ArrayList<RecordUpdateItem> ui = new ArrayList<>();
        ui.add(toRecordUpdateItem(recordFile));
        res.updateList = ui;
        return res;
    }

    public final PartUpdateRecordList buildBatchUpdate(List<RecordFile> fileList) {
        PartUpdateRecordList res = new PartUpdateRecordList();
        ArrayList<RecordUpdateItem> ui = new ArrayList<>();
        // updateList is attached before the null check, so a null input yields an empty list and
        // never a null updateList.
        res.updateList = ui;
        if (fileList == null) {
            return res;
        }
        fileList.forEach(recordFile -> ui.add(toRecordUpdateItem(recordFile)));
        return res;
    }
}
