// Stand-in for the maker's MP3 codec SDK: an encoder from PCM frames to MP3.
package com.calverex.smart.mp3codec.api;

public interface ThingMP3EncoderInterface {

    int initialize(int sampleRate, int channels, int bitRate);

    byte[] encodeFrame(byte[] pcm, int sampleRate);
}
