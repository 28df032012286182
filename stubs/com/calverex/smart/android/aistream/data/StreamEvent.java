// Stand-in for the maker's AI stream SDK: an event of a session.
package com.calverex.smart.android.aistream.data;

public class StreamEvent {
    private final String sessionId;
    private final String eventId;
    private final int eventType;
    private byte[] payload;

    public StreamEvent(String sessionId, String eventId, int eventType, byte[] payload) {
        this.sessionId = sessionId;
        this.eventId = eventId;
        this.eventType = eventType;
        this.payload = payload;
    }

    public String getSessionId() { return sessionId; }
    public String getEventId() { return eventId; }
    public int getEventType() { return eventType; }
    public byte[] getPayload() { return payload; }

    public static class Builder {
        private final String sessionId;
        private final String eventId;
        private final int eventType;
        private byte[] payload;

        public Builder(String sessionId, String eventId, int eventType) {
            this.sessionId = sessionId;
            this.eventId = eventId;
            this.eventType = eventType;
        }

        public Builder payload(byte[] payload) {
            this.payload = payload;
            return this;
        }

        public StreamEvent build() {
            return new StreamEvent(sessionId, eventId, eventType, payload);
        }
    }
}
