// Stand-in for the maker's AI stream SDK: options of an event start.
package com.calverex.sdk.aistream.helper;

public class EventStartOptions {
    private final String sessionId;
    private String eventId;
    private String eventIdPrefix;
    private boolean interrupt;
    private boolean asr;
    private boolean llm = true;
    private boolean tts = true;
    private boolean vad;
    private boolean playMode = true;
    private int sampleRate = 16000;
    private int systemMode;
    private int ancLevel;
    private int audioInputSource;

    private EventStartOptions(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getSessionId() { return sessionId; }
    public String getEventId() { return eventId; }
    public String getEventIdPrefix() { return eventIdPrefix; }
    public boolean isInterrupt() { return interrupt; }
    public boolean isAsr() { return asr; }
    public boolean isLlm() { return llm; }
    public boolean isTts() { return tts; }
    public boolean isVad() { return vad; }
    public boolean isPlayMode() { return playMode; }
    public int getSampleRate() { return sampleRate; }
    public int getSystemMode() { return systemMode; }
    public int getAncLevel() { return ancLevel; }
    public int getAudioInputSource() { return audioInputSource; }

    public static class Builder {
        private final EventStartOptions options;

        public Builder(String sessionId) {
            options = new EventStartOptions(sessionId);
        }

        public Builder setEventId(String eventId) { options.eventId = eventId; return this; }
        public Builder setEventIdPrefix(String prefix) { options.eventIdPrefix = prefix; return this; }
        public Builder enableInterrupt(boolean enable) { options.interrupt = enable; return this; }
        public Builder enableAsr(boolean enable) { options.asr = enable; return this; }
        public Builder enableLlm(boolean enable) { options.llm = enable; return this; }
        public Builder enableTts(boolean enable) { options.tts = enable; return this; }
        public Builder enableVad(boolean enable) { options.vad = enable; return this; }
        public Builder playMode(boolean play) { options.playMode = play; return this; }
        public Builder sampleRate(int rate) { options.sampleRate = rate; return this; }
        public Builder systemMode(int mode) { options.systemMode = mode; return this; }
        public Builder ancLevel(int level) { options.ancLevel = level; return this; }
        public Builder audioInputSource(int source) { options.audioInputSource = source; return this; }

        public EventStartOptions build() {
            return options;
        }
    }
}
