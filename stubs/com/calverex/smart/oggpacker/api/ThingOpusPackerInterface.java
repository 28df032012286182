// Stand-in for the maker's Ogg packer SDK: a packer of Opus packets into Ogg pages.
package com.calverex.smart.oggpacker.api;

public interface ThingOpusPackerInterface {

    int initialize(int opusPcmFrameSize, int pcmSampleRate, int encodeBitrate);

    byte[] packageFrame(byte[] opusFrame, int frameId);

    /** The OpusHead and OpusTags pages. */
    byte[] getStartPage();

    byte[] getEndPage();
}
