// Stand-in for the maker's audio engine: the player pulls the audio it plays from here.
package com.calverex.smart.audioengine.callback;

import java.nio.ByteBuffer;

public interface ThingPlayerListener {
    /** Fills buffer with up to len bytes; the number written, 0 when there is none now. */
    int onGetPlayerAudioData(ByteBuffer buffer, int len);
}
