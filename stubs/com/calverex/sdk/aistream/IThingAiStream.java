// Stand-in for the maker's AI stream SDK: the stream client's interface.
package com.calverex.sdk.aistream;

import com.calverex.sdk.aistream.audio.AudioPlayCallback;
import com.calverex.sdk.aistream.bean.RecordParams;
import com.calverex.sdk.aistream.business.AgentTokenRequestParams;
import com.calverex.sdk.aistream.helper.EventStartOptions;
import com.calverex.smart.android.aistream.data.StreamAudio;
import com.calverex.smart.android.aistream.data.StreamEvent;
import com.calverex.smart.android.aistream.data.StreamText;
import java.util.Map;

public interface IThingAiStream {
    void setStreamListener(ThingAiStreamListener listener);

    void unsetStreamListener();

    boolean isConnected();

    boolean isConnected(int type, String deviceId);

    /** Connects the stream as the app itself (not through a device). */
    void connectWithApp(ConnectCallback callback);

    /** Opens a session on the connection; userData may be null. */
    void createSession(AgentTokenRequestParams params, Map<String, Object> userData, SessionCallback callback);

    void disconnect();

    void destroy();

    void sendEventStart(EventStartOptions options, EventStartCallback callback);

    void sendEvent(StreamEvent event, StreamResultCallback callback);

    void sendTextData(String sessionId, StreamText data, StreamResultCallback callback);

    void sendAudioData(String sessionId, StreamAudio data, StreamResultCallback callback);

    void sendEventPayloadsEnd(String eventId, String sessionId, String dataType, Map<String, Object> attributes, StreamResultCallback callback);

    void sendEventEnd(String eventId, String sessionId, Map<String, Object> attributes, StreamResultCallback callback);

    void sendEventChatBreak(String eventId, String sessionId, Map<String, Object> attributes, Boolean stopPlay, StreamResultCallback callback);

    void sendEventChatBreak(String eventId, String sessionId, Map<String, Object> attributes, StreamResultCallback callback);

    void closeSession(String sessionId, StreamResultCallback callback);

    void startRecordAndSendAudioData(String sessionId, RecordParams params, StreamResultCallback callback);

    void stopRecordAndSendAudioData(String sessionId, StreamResultCallback callback);

    /** Plays audio received on the stream. */
    void startPlayAudio(StreamAudio audio, AudioPlayCallback callback);

    void stopPlayAudio();

    /** Reports the recording's loudness over fftLength bands while recording runs. */
    void registerRecordAmplitudesCallback(int fftLength, AudioAmplitudesCallback callback);

    void unregisterRecordAmplitudesCallback();
}
