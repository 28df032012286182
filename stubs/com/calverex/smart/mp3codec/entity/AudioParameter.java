// Stand-in for the maker's audio codec SDK: the output of one codec call.
package com.calverex.smart.mp3codec.entity;

public class AudioParameter {
    public byte[] packetData;

    public AudioParameter(byte[] packetData) {
        this.packetData = packetData;
    }
}
