// Stand-in for the maker's MP3 codec SDK. The codec engine is native; here frames pass through
// unchanged once the codec is set up, and calls before that or with other parameters fail.
package com.calverex.smart.mp3codec;

import com.calverex.smart.mp3codec.api.ThingMP3DecoderInterface;
import com.calverex.smart.mp3codec.api.ThingMP3EncoderInterface;
import com.calverex.smart.mp3codec.entity.AudioParameter;

import java.util.Arrays;

public class ThingMP3CodecManager {

    public static ThingMP3DecoderInterface createMP3Decoder() {
        return new ThingMP3DecoderInterface() {
            private boolean ready;

            @Override
            public int initialize() {
                ready = true;
                return 0;
            }

            @Override
            public AudioParameter decodeData(byte[] data, int length) {
                if (!ready || data == null) {
                    return new AudioParameter(new byte[0]);
                }
                return new AudioParameter(Arrays.copyOf(data, Math.max(0, Math.min(length, data.length))));
            }
        };
    }

    public static ThingMP3EncoderInterface createMP3Encoder() {
        return new ThingMP3EncoderInterface() {
            private int sampleRate;

            @Override
            public int initialize(int sampleRate, int channels, int bitRate) {
                if (sampleRate <= 0 || (channels != 1 && channels != 2) || bitRate <= 0) {
                    this.sampleRate = 0;
                    return -1;
                }
                this.sampleRate = sampleRate;
                return 0;
            }

            @Override
            public byte[] encodeFrame(byte[] pcm, int sampleRate) {
                if (this.sampleRate == 0 || sampleRate != this.sampleRate || pcm == null) {
                    return null;
                }
                return pcm.clone();
            }
        };
    }
}
