/*
 * Plain parameter holder for starting an audio recording: source and record type plus optional
 * ASR, TTS, real-time translation, amplitude and 3A settings. It has no behavior, and @NonNull on
 * the wrapper fields is only an annotation, so they stay null until a caller assigns them.
 */
package com.calverex.smart.plugin.tuniaudiodetectmanager.bean;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class StartAudioRecordingConfig {
    @NonNull
    public Integer audioSource;     // 录音来源
    @Nullable
    public String agentId;
    @NonNull
    public Integer recordType;      // 录音类型
    @NonNull
    public boolean needAsr;        // 是否需要 ASR 语音识别
    @NonNull
    public boolean needTts;        // 是否需要 TTS 合成
    @Nullable
    public TtsConfig ttsConfig; //  配置TTS相关信息
    @NonNull
    public boolean needTranslate;   // 是否需要实时翻译
    @Nullable
    public String targetLanguage;   // 目标翻译语言
    @Nullable
    public String originalLanguage; // 原语言
    @NonNull
    public Integer f2fChannel;      // F2F通道类型
    @Nullable
    public Integer transferType;     // 转写类型
    @NonNull
    public Integer businessType; // 业务类型
    @NonNull
    public boolean needAutoRecognize;
    @NonNull
    public boolean needAmplitude;  // 是否需要录音振幅数据
    @Nullable
    public RecordTransfer3AConfig recordTransfer3Aconfig; // 3A配置参数
    @Nullable
    public Integer ttsEncode; // tts编码



}
