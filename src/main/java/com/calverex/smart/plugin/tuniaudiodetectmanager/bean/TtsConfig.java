/*
 * Four boxed fields, each marked @Nullable, so any of them may be left null independently of the
 * others.
 */
package com.calverex.smart.plugin.tuniaudiodetectmanager.bean;

import androidx.annotation.Nullable;

public class TtsConfig {
    @Nullable
    public String devId;            // 播放设备id
    @Nullable
    public Integer ttsOutput;       // 播放输出
    @Nullable
    public Integer ttsEncode;       // tts编码
    @Nullable
    public Integer ttsOutputChannel; // 播放声道
}
