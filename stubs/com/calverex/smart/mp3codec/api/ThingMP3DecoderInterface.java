// Stand-in for the maker's MP3 codec SDK: a decoder from MP3 frames to PCM.
package com.calverex.smart.mp3codec.api;

import com.calverex.smart.mp3codec.entity.AudioParameter;

public interface ThingMP3DecoderInterface {

    int initialize();

    /** Decodes length bytes of MP3 data; packetData holds the PCM it gives (empty while it waits for more input). */
    AudioParameter decodeData(byte[] data, int length);
}
