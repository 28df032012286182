/*
 * Callbacks for a download batch: its start, each file's progress and result, a batch-wide error
 * with an integer code, and completion with the succeeded and failed files in separate lists.
 */
package com.calverex.smart.ai.audio.sync.api;

import com.calverex.smart.ai.db.entity.RecordFile;

import java.util.List;

/**
 * Progress of downloading recordings from the cloud.
 */
public interface DownloadListener {

    void onStart();

    void onError(Integer errorCode, String errorMsg);

    void onComplete(List<RecordFile> successList, List<RecordFile> failList);

    void onProgress(RecordFile recordFile, int progress);

    void onFileSuccess(RecordFile recordFile);

    void onFileError(RecordFile recordFile, String errorCode, String errorMsg);
}
