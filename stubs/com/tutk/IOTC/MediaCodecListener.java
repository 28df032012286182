// Stand-in for the TUTK P2P SDK: told whether the hardware decoder works.
package com.tutk.IOTC;

public interface MediaCodecListener {
    void Unavailable();

    void monitorIsReady();
}
