// Stand-in for the maker's audio processing SDK. The echo and noise engines are native; here the
// stream passes through unchanged, and voice detection compares the frame's mean energy with a
// threshold that the VAD level sets.
package com.calverex.smart.audioprocess;

import com.calverex.smart.audioprocess.api.ThingAudioProcessConstants;
import com.calverex.smart.audioprocess.api.ThingAudioProcessorInterface;

import java.util.HashSet;
import java.util.Set;

public class ThingAudioProcessorManager {

    public static ThingAudioProcessorInterface createAudioProcessor(int sampleRate, int channels) {
        return new ThingAudioProcessorInterface() {
            private final Set<String> arithmetics = new HashSet<>();
            private ThingAudioProcessConstants.VAD_LEVEL level = ThingAudioProcessConstants.VAD_LEVEL.VAD_LEVEL_ZERO;
            private boolean vad;

            @Override
            public int setVadLevel(ThingAudioProcessConstants.VAD_LEVEL level) {
                this.level = level;
                return 0;
            }

            @Override
            public int enableAudioArichmetic(String name) {
                if (!"AEC".equals(name) && !"NS".equals(name) && !"AGC".equals(name)) {
                    return -2;
                }
                arithmetics.add(name);
                return 0;
            }

            @Override
            public int enableVad(boolean enable) {
                vad = enable;
                return 0;
            }

            @Override
            public int voiceDetect(byte[] pcm, int rate) {
                if (!vad) {
                    return -1;
                }
                if (rate != sampleRate || pcm.length < 2) {
                    return -2;
                }
                long sum = 0;
                for (int i = 0; i + 1 < pcm.length; i += 2) {
                    int sample = (short) ((pcm[i] & 0xff) | (pcm[i + 1] << 8));
                    sum += Math.abs(sample);
                }
                long mean = sum / (pcm.length / 2);
                return mean > 200L * (level.ordinal() + 1) ? 1 : 2;
            }

            @Override
            public int processReverseStream(byte[] pcm, int rate) {
                return rate == sampleRate ? 0 : -2;
            }

            @Override
            public byte[] processStream(byte[] pcm, int rate) {
                return rate == sampleRate ? pcm.clone() : null;
            }
        };
    }
}
