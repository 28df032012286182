// Stand-in for the maker's AI stream SDK: an audio packet.
package com.calverex.smart.android.aistream.data;

public class StreamAudio extends StreamData {
    private int codecType;
    private int sampleRate;

    public int getCodecType() { return codecType; }
    public void setCodecType(int codecType) { this.codecType = codecType; }
    public int getSampleRate() { return sampleRate; }
    public void setSampleRate(int sampleRate) { this.sampleRate = sampleRate; }
}
