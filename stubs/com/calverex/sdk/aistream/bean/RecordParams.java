// Stand-in for the maker's AI stream SDK: how the microphone records for a stream.
package com.calverex.sdk.aistream.bean;

public class RecordParams {
    private boolean playMode;
    private int sampleRate = 16000;
    private int ancLevel;
    private int systemMode;
    private int audioInputSource;

    public boolean isPlayMode() { return playMode; }
    public int getSampleRate() { return sampleRate; }
    public int getAncLevel() { return ancLevel; }
    public int getSystemMode() { return systemMode; }
    public int getAudioInputSource() { return audioInputSource; }

    public static class Builder {
        private final RecordParams params = new RecordParams();

        public Builder playMode(boolean play) { params.playMode = play; return this; }
        public Builder sampleRate(int rate) { params.sampleRate = rate; return this; }
        public Builder ancLevel(int level) { params.ancLevel = level; return this; }
        public Builder systemMode(int mode) { params.systemMode = mode; return this; }
        public Builder audioInputSource(int source) { params.audioInputSource = source; return this; }

        public RecordParams build() {
            return params;
        }
    }
}
