/*
 * Mutable holder for one recording-and-transcription task: the audio source, device, record type
 * and languages it was started with, plus live state such as the current ASR id, recording state,
 * total duration and in-progress flags. It has no behavior, and callers read and write the public
 * fields directly.
 */
package com.calverex.smart.plugin.tuniaudiodetectmanager.bean;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class RecordTransferTask {
    @NonNull
    public Integer audioSource;     // 录音来源
    @Nullable
    public String devId;            // 当前设备id
    @NonNull
    public Integer recordType;      // 录音类型
    @NonNull
    public boolean needTranslate;   // 是否需要实时翻译
    @Nullable
    public String originalLanguage; // 原语言
    @Nullable
    public String targetLanguage;   // 目标翻译语言

    // ---------------------------- 实时转写/翻译 ----------------------------
    @Nullable
    public String currentRealTimeAsrId; // 当前asrId
    @NonNull
    public Integer transferType;        // 转写类型
    @NonNull
    public Integer state;               // 录音状态
    @NonNull
    public Long userRecordDuration;     // 总计录音时长
    /**
     * The four in-progress flags are separate fields, so nothing here stops more than one of them
     * being true at once.
     */
    @NonNull
    public boolean isStarting;          // 是否开始中
    @NonNull
    public boolean isStoping;           // 是否停止中
    @NonNull
    public boolean isPausing;           // 是否暂停中
    @NonNull
    public boolean isResuming;          // 是否恢复中

    @Nullable
    public String recordId;     // 当前recordId
}
