// Stand-in for the maker's AI stream SDK: the stream client. No AI server stands behind it, so
// it holds only the sessions and events opened through it and answers an error for any other; a
// text sent in an event is answered plainly, as one finished NLG packet, when the event ends.
package com.calverex.sdk.aistream;

import com.alibaba.fastjson.JSONObject;
import com.calverex.sdk.aistream.audio.AudioDetectManager;
import com.calverex.sdk.aistream.audio.AudioPlayCallback;
import com.calverex.sdk.aistream.bean.RecordParams;
import com.calverex.sdk.aistream.bean.ThingAgentTokenInfo;
import com.calverex.sdk.aistream.business.AgentTokenRequestParams;
import com.calverex.sdk.aistream.helper.EventStartOptions;
import com.calverex.sdk.aistream.helper.EventStateManager;
import com.calverex.smart.android.aistream.data.StreamAudio;
import com.calverex.smart.android.aistream.data.StreamEvent;
import com.calverex.smart.android.aistream.data.StreamText;
import com.calverex.smart.android.aistream.data.UserDataAttribute;
import com.calverex.smart.android.network.ThingCloud;
import com.calverex.smart.home.sdk.ThingHomeDataManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class ThingAiStream implements IThingAiStream {
    public static final int ERROR_NO_SESSION = 31002;
    public static final int ERROR_NO_EVENT = 31003;
    public static final int ERROR_NOT_CONNECTED = 31001;
    public static final int ERROR_NO_AGENT_SERVER = 31004;
    private static final int TYPE_DEVICE = 1;
    private static final int TYPE_APP = 2;
    private static final String APP_ID = "PHONE";

    private final Map<String, Set<String>> sessions = new ConcurrentHashMap<>();
    private final Map<String, String> connections = new ConcurrentHashMap<>();
    private final Map<String, String> sentTexts = new ConcurrentHashMap<>();
    private final List<StreamEvent> sentEvents = new java.util.concurrent.CopyOnWriteArrayList<>();
    private final List<StreamAudio> sentAudio = new java.util.concurrent.CopyOnWriteArrayList<>();
    private final AtomicLong sequence = new AtomicLong();
    /** Session ids are the server's: unique across the stream clients of the process. */
    private static final AtomicLong SESSIONS = new AtomicLong();
    private volatile ThingAiStreamListener listener;
    private volatile boolean destroyed;
    private volatile AudioAmplitudesCallback amplitudesCallback;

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
        callback.onSuccess(connect(TYPE_APP, APP_ID));
    }

    public void connectWithApp(ThingConnectWithAppCallback callback) {
        if (destroyed) {
            callback.onError(ERROR_NOT_CONNECTED, "stream destroyed");
            return;
        }
        callback.onSuccess(connect(TYPE_APP, APP_ID));
    }

    /** Connects through a device of the home data cache; an unknown device can't be reached. */
    public void connectWithDevice(String deviceId, ThingConnectWithDeviceCallback callback) {
        if (destroyed || ThingHomeDataManager.getInstance().getDeviceBean(deviceId) == null) {
            callback.onError(ERROR_NOT_CONNECTED, "device not reachable: " + deviceId);
            return;
        }
        callback.onSuccess(connect(TYPE_DEVICE, deviceId));
    }

    private String connect(int type, String deviceId) {
        String id = connections.computeIfAbsent(type + ":" + deviceId, k -> "conn_" + sequence.incrementAndGet());
        ThingAiStreamListener l = listener;
        if (l != null) l.onConnectStateChanged(id, 1, 0);
        return id;
    }

    /** Agent tokens come from an agent server, and none stands behind this client. */
    public void requestAgentToken(AgentTokenRequestParams params, AgentTokenResponseCallback callback) {
        callback.onError(ERROR_NO_AGENT_SERVER, "no agent server");
    }

    @Override
    public void createSession(AgentTokenRequestParams params, Map<String, Object> userData, SessionCallback callback) {
        if (!isConnected()) {
            callback.onError(ERROR_NOT_CONNECTED, "not connected");
            return;
        }
        callback.onSuccess(openSession(), new HashMap<>(), new HashMap<>());
    }

    public void createSession(long bizTag, ThingAgentTokenInfo tokenInfo, List<UserDataAttribute> userDataAttributes,
                              boolean reuseDataChannel, ThingCreateSessionCallback callback) {
        if (!isConnected()) {
            callback.onError(ERROR_NOT_CONNECTED, "not connected");
            return;
        }
        callback.onSuccess(openSession());
    }

    private String openSession() {
        String sessionId = "session_" + SESSIONS.incrementAndGet();
        sessions.put(sessionId, ConcurrentHashMap.newKeySet());
        ThingAiStreamListener l = listener;
        if (l != null) l.onSessionStateChanged(sessionId, 1, 0);
        return sessionId;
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
        EventStateManager.onEventStart(options.getSessionId(), eventId);
        callback.onClientEventId(eventId);
        callback.onSuccess(eventId);
    }

    @Override
    public void sendEvent(StreamEvent event, StreamResultCallback callback) {
        if (answer(event.getSessionId(), event.getEventId(), callback)) {
            sentEvents.add(event);
        }
    }

    /** The events the app sent on open sessions, as the server received them. */
    public List<StreamEvent> sentEvents() {
        return new java.util.ArrayList<>(sentEvents);
    }

    /** The server's side: an event (e.g. a tool request) sent down an open session to the app. */
    public boolean deliverEvent(StreamEvent event) {
        ThingAiStreamListener l = listener;
        Set<String> events = event.getSessionId() == null ? null : sessions.get(event.getSessionId());
        if (l == null || events == null) return false;
        events.add(event.getEventId());
        l.onEventReceived(event);
        return true;
    }

    /** The server's side: a text packet (recognised speech, a reply, a skill) sent down an open session. */
    public boolean deliverText(StreamText text) {
        ThingAiStreamListener l = listener;
        if (l == null || text.getSessionId() == null || !sessions.containsKey(text.getSessionId())) return false;
        l.onTextReceived(text);
        return true;
    }

    /** The audio the app sent on its open sessions, as the server received it. */
    public List<StreamAudio> sentAudio() {
        return new java.util.ArrayList<>(sentAudio);
    }

    @Override
    public void sendTextData(String sessionId, StreamText data, StreamResultCallback callback) {
        if (answer(sessionId, null, callback) && data != null && data.getText() != null) {
            ThingCloud.recordChat(sessionId, null, data.getText());
            sentTexts.merge(sessionId, data.getText(), String::concat);
        }
    }

    @Override
    public void sendAudioData(String sessionId, StreamAudio data, StreamResultCallback callback) {
        if (answer(sessionId, null, callback) && data != null) {
            sentAudio.add(data);
        }
    }

    @Override
    public void sendEventPayloadsEnd(String eventId, String sessionId, String dataType, Map<String, Object> attributes, StreamResultCallback callback) {
        answer(sessionId, eventId, callback);
    }

    @Override
    public void sendEventEnd(String eventId, String sessionId, Map<String, Object> attributes, StreamResultCallback callback) {
        if (answer(sessionId, eventId, callback)) {
            sessions.get(sessionId).remove(eventId);
            reply(sessionId, eventId, sentTexts.remove(sessionId));
            EventStateManager.onEventEnd(sessionId, eventId);
        }
    }

    /** The plain answer to a text: one finished NLG packet, then the event's end. */
    private void reply(String sessionId, String eventId, String text) {
        ThingAiStreamListener l = listener;
        if (l == null || text == null) return;
        JSONObject data = new JSONObject();
        data.put("content", "You said: " + text);
        data.put("finish", true);
        JSONObject packet = new JSONObject();
        packet.put("bizType", "NLG");
        packet.put("bizId", eventId);
        packet.put("data", data);
        StreamText answer = new StreamText();
        answer.setSessionId(sessionId);
        answer.setText(packet.toJSONString());
        ThingCloud.recordAnswer(sessionId, eventId, text, data.getString("content"));
        l.onTextReceived(answer);
        l.onEventReceived(new StreamEvent(sessionId, eventId, 2, null));
    }

    @Override
    public void sendEventChatBreak(String eventId, String sessionId, Map<String, Object> attributes, Boolean stopPlay, StreamResultCallback callback) {
        if (Boolean.TRUE.equals(stopPlay)) stopPlayAudio();
        if (answer(sessionId, eventId, callback)) {
            sessions.get(sessionId).remove(eventId);
            EventStateManager.onEventEnd(sessionId, eventId);
            sentTexts.remove(sessionId);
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
        EventStateManager.onSessionClosed(sessionId);
        ThingAiStreamListener l = listener;
        if (l != null) l.onSessionStateChanged(sessionId, 0, 0);
        if (callback != null) callback.onSuccess();
    }

    /** Records the microphone into the session's running event; no microphone records here, so nothing is sent. */
    @Override
    public void startRecordAndSendAudioData(String sessionId, RecordParams params, StreamResultCallback callback) {
        if (answer(sessionId, EventStateManager.getEventId(sessionId), callback)) {
            AudioDetectManager.getInstance().startDetector(params);
        }
    }

    @Override
    public void stopRecordAndSendAudioData(String sessionId, StreamResultCallback callback) {
        AudioDetectManager.getInstance().stopRecord();
        answer(sessionId, null, callback);
    }

    /** There is no speaker here: the audio is done as soon as it starts. */
    @Override
    public void startPlayAudio(StreamAudio audio, AudioPlayCallback callback) {
        if (audio == null) {
            callback.onPlayError(ERROR_NO_EVENT, "no audio");
            return;
        }
        callback.onPlayStart();
        callback.onPlayFinish();
    }

    /** No microphone records here, so the callback hears nothing until it is unregistered. */
    @Override
    public void registerRecordAmplitudesCallback(int fftLength, AudioAmplitudesCallback callback) {
        amplitudesCallback = callback;
    }

    @Override
    public void stopPlayAudio() {
    }

    @Override
    public void unregisterRecordAmplitudesCallback() {
        amplitudesCallback = null;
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
