// Stand-in for the maker's Ogg packer SDK: an unpacker from Ogg pages to Opus packets.
package com.calverex.smart.oggpacker.api;

import com.calverex.smart.mp3codec.entity.AudioParameter;

public interface ThingOpusUnPackerInterface {

    int initialize();

    /** Unpacks length bytes of Ogg data; packetData holds the Opus packets found. */
    AudioParameter unPackerData(byte[] data, int length);
}
