// Stand-in for the maker's audio engine: its Opus decoder. No codec runs here; each packet decodes
// to one frame (20 ms) of silence at the decoder's rate and channels.
package com.calverex.smart.audioengine;

public class ThingOpusDecoder {
    private final int sampleRate;
    private final int channels;

    public ThingOpusDecoder(int sampleRate, int channels) {
        this.sampleRate = sampleRate;
        this.channels = channels;
    }

    /** The PCM (16-bit) of one Opus packet, or null when the packet is empty. */
    public byte[] decode(byte[] packet, int offset, int length) {
        if (packet == null || length <= 0) {
            return null;
        }
        return new byte[sampleRate / 50 * channels * 2];
    }

    public void release() {
    }
}
