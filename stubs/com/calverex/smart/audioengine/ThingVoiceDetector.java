// Stand-in for the maker's audio engine. No microphone records here, so the detector hears
// nothing; the player has no speaker and consumes the audio it is given at 16 kHz mono 16-bit.
package com.calverex.smart.audioengine;

import com.calverex.smart.audioengine.api.ThingVoiceDetectorInterface;
import com.calverex.smart.audioengine.callback.ThingPlayerListener;
import com.calverex.smart.audioengine.callback.ThingVoiceDetectorListener;

import java.nio.ByteBuffer;

public class ThingVoiceDetector implements ThingVoiceDetectorInterface {
    private static final int FRAME_BYTES = 640;
    private static final int FRAME_MS = 20;

    private volatile ThingVoiceDetectorListener listener;
    private volatile Thread player;
    private volatile boolean initialized;

    @Override
    public int initialize(String params) {
        initialized = true;
        return 0;
    }

    @Override
    public int initialize(int sampleRate, int channels, int codec, int level, int maxVoiceInMs, int noVoiceInMs,
                          int audioInputSource, int systemMode) {
        initialized = true;
        return 0;
    }

    @Override
    public int enableAudioArichmetic(String config) {
        return initialized ? 0 : -1;
    }

    @Override
    public void start(ThingVoiceDetectorListener listener) {
        this.listener = listener;
    }

    @Override
    public synchronized void startPlayback(ThingPlayerListener source) {
        stopPlayback();
        Thread thread = new Thread(() -> {
            ByteBuffer buffer = ByteBuffer.allocate(FRAME_BYTES);
            while (player == Thread.currentThread()) {
                buffer.clear();
                source.onGetPlayerAudioData(buffer, FRAME_BYTES);
                try {
                    Thread.sleep(FRAME_MS);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }, "ThingVoiceDetector-player");
        thread.setDaemon(true);
        player = thread;
        thread.start();
    }

    private synchronized void stopPlayback() {
        Thread thread = player;
        player = null;
        if (thread != null) {
            thread.interrupt();
        }
    }

    @Override
    public void stop() {
        listener = null;
        stopPlayback();
    }

    @Override
    public void destroy() {
        stop();
        initialized = false;
    }
}
