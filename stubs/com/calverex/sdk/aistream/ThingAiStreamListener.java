// Stand-in for the maker's AI stream SDK: listener of what the stream receives.
package com.calverex.sdk.aistream;

import com.calverex.smart.android.aistream.data.StreamAudio;
import com.calverex.smart.android.aistream.data.StreamEvent;
import com.calverex.smart.android.aistream.data.StreamFile;
import com.calverex.smart.android.aistream.data.StreamImage;
import com.calverex.smart.android.aistream.data.StreamText;
import com.calverex.smart.android.aistream.data.StreamVideo;

public interface ThingAiStreamListener {

    default void onConnectStateChanged(String id, int state, int errorCode) {
    }

    default void onSessionStateChanged(String sessionId, int state, int errorCode) {
    }

    default void onEventReceived(StreamEvent event) {
    }

    default void onTextReceived(StreamText data) {
    }

    default void onAudioReceived(StreamAudio data) {
    }

    default void onImageReceived(StreamImage data) {
    }

    default void onVideoReceived(StreamVideo data) {
    }

    default void onFileReceived(StreamFile data) {
    }
}
