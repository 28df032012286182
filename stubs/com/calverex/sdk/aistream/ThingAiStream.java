// Stand-in for the maker's AI stream SDK: the stream client. No AI server stands behind it, so
// it holds only the sessions and events opened through it and answers an error for any other.
package com.calverex.sdk.aistream;

import com.calverex.sdk.aistream.business.AgentTokenRequestParams;
import com.calverex.sdk.aistream.helper.EventStartOptions;
import com.calverex.smart.android.aistream.data.StreamAudio;
import com.calverex.smart.android.aistream.data.StreamEvent;
import com.calverex.smart.android.aistream.data.StreamText;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class ThingAiStream implements IThingAiStream {
    public static final int ERROR_NO_SESSION = 31002;
    public static final int ERROR_NO_EVENT = 31003;
    public static final int ERROR_NOT_CONNECTED = 31001;

    private final Map<String, Set<String>> sessions = new ConcurrentHashMap<>();
    private final Map<String, String> connections = new ConcurrentHashMap<>();
    private final AtomicLong sequence = new AtomicLong();
    private volatile ThingAiStreamListener listener;
    private volatile boolean destroyed;

    public static ThingAiStream newInstance() {
        return new ThingAiStream();
    }

    @Override
    public void setStreamListener(ThingAiStreamListener listener) {
        this.listener = listener;
    }

    @Override
    public void unsetStreamListener() {
        listener = null;
    }

    @Override
    public boolean isConnected() {
        return !destroyed && !connections.isEmpty();
    }

    @Override
    public boolean isConnected(int type, String deviceId) {
        String id = connections.get(type + ":" + deviceId);
        return !destroyed && id != null;
    }

    @Override
    public void connectWithApp(ConnectCallback callback) {
        if (destroyed) {
            callback.onError(ERROR_NOT_CONNECTED, "stream destroyed");
            return;
        }
        String id = connections.computeIfAbsent("app", k -> "conn_" + sequence.incrementAndGet());
        ThingAiStreamListener l = listener;
        if (l != null) l.onConnectStateChanged(id, 1, 0);
        callback.onSuccess(id);
    }

    @Override
    public void createSession(AgentTokenRequestParams params, Map<String, Object> userData, SessionCallback callback) {
        if (!isConnected()) {
            callback.onError(ERROR_NOT_CONNECTED, "not connected");
            return;
        }
        String sessionId = "session_" + sequence.incrementAndGet();
        sessions.put(sessionId, ConcurrentHashMap.newKeySet());
        ThingAiStreamListener l = listener;
        if (l != null) l.onSessionStateChanged(sessionId, 1, 0);
        callback.onSuccess(sessionId, new HashMap<>(), new HashMap<>());
    }

    @Override
    public void disconnect() {
        for (String id : connections.values()) {
            ThingAiStreamListener l = listener;
            if (l != null) l.onConnectStateChanged(id, 0, 0);
        }
        connections.clear();
        sessions.clear();
    }

    @Override
    public void destroy() {
        disconnect();
        listener = null;
        destroyed = true;
    }

    public String generateEventId(String sessionId) {
        return sessionId + "_" + System.currentTimeMillis() + "_" + sequence.incrementAndGet();
    }

    @Override
    public void sendEventStart(EventStartOptions options, EventStartCallback callback) {
        Set<String> events = sessions.get(String.valueOf(options.getSessionId()));
        if (events == null) {
            callback.onError(ERROR_NO_SESSION, "session not found: " + options.getSessionId());
            return;
        }
        String eventId = options.getEventId();
        if (eventId == null || eventId.isEmpty()) {
            String prefix = options.getEventIdPrefix();
            eventId = (prefix == null ? "" : prefix + "_") + generateEventId(options.getSessionId());
        }
        events.add(eventId);
        callback.onClientEventId(eventId);
        callback.onSuccess(eventId);
    }

    @Override
    public void sendEvent(StreamEvent event, StreamResultCallback callback) {
        answer(event.getSessionId(), event.getEventId(), callback);
    }

    @Override
    public void sendTextData(String sessionId, StreamText data, StreamResultCallback callback) {
        answer(sessionId, null, callback);
    }

    @Override
    public void sendAudioData(String sessionId, StreamAudio data, StreamResultCallback callback) {
        answer(sessionId, null, callback);
    }

    @Override
    public void sendEventPayloadsEnd(String eventId, String sessionId, String dataType, Map<String, Object> attributes, StreamResultCallback callback) {
        answer(sessionId, eventId, callback);
    }

    @Override
    public void sendEventEnd(String eventId, String sessionId, Map<String, Object> attributes, StreamResultCallback callback) {
        if (answer(sessionId, eventId, callback)) {
            sessions.get(sessionId).remove(eventId);
        }
    }

    @Override
    public void sendEventChatBreak(String eventId, String sessionId, Map<String, Object> attributes, Boolean stopPlay, StreamResultCallback callback) {
        if (Boolean.TRUE.equals(stopPlay)) stopPlayAudio();
        if (answer(sessionId, eventId, callback)) {
            sessions.get(sessionId).remove(eventId);
        }
    }

    @Override
    public void sendEventChatBreak(String eventId, String sessionId, Map<String, Object> attributes, StreamResultCallback callback) {
        sendEventChatBreak(eventId, sessionId, attributes, false, callback);
    }

    @Override
    public void closeSession(String sessionId, StreamResultCallback callback) {
        if (sessionId == null || sessions.remove(sessionId) == null) {
            if (callback != null) callback.onError(ERROR_NO_SESSION, "session not found: " + sessionId);
            return;
        }
        ThingAiStreamListener l = listener;
        if (l != null) l.onSessionStateChanged(sessionId, 0, 0);
        if (callback != null) callback.onSuccess();
    }

    @Override
    public void stopPlayAudio() {
    }

    @Override
    public void unregisterRecordAmplitudesCallback() {
    }

    private boolean answer(String sessionId, String eventId, StreamResultCallback callback) {
        Set<String> events = sessionId == null ? null : sessions.get(sessionId);
        if (events == null) {
            if (callback != null) callback.onError(ERROR_NO_SESSION, "session not found: " + sessionId);
            return false;
        }
        if (eventId != null && !events.contains(eventId)) {
            if (callback != null) callback.onError(ERROR_NO_EVENT, "event not found: " + eventId);
            return false;
        }
        if (callback != null) callback.onSuccess();
        return true;
    }
}
